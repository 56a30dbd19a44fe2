/*
 * Shows a gift offer's point value both as text and in a GiftPointsView, with a back button and a
 * gift button. The gift button does not act on its own. It tags the clicked view with a bundle
 * describing the gift and forwards that view to onButtonClickListener, so the receiver can read
 * the bundle from the tag.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.GiftPointsView;

public class OfferGiftFragment extends H2SFragment implements View.OnClickListener {

    private LookbooksResponse.Lookbook.Offers.Offer offer;
    private GiftPointsView giftPointsView;

    public static H2SFragment getInstance(String offerJson) {
        H2SFragment fragment = new OfferGiftFragment();
        Bundle arguments = new Bundle();
        arguments.putString("offer", offerJson);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The offer is rebuilt from the JSON argument on every creation, so it survives recreation
        // without saved state.
        offer = strToObj(getArguments().getString("offer"), LookbooksResponse.Lookbook.Offers.Offer.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lookbook_gift2_layout, container, false);

        // connectUIReferences must run before setData, which writes the points into
        // giftPointsView.
        connectUIReferences(v);
        setListeners(v);
        setData(v);

        return v;
    }

    /*
    ***************************************
    ************** UI set up **************
    ***************************************
    */

    private void connectUIReferences(View v) {
        giftPointsView = (GiftPointsView) v.findViewById(R.id.offer_points);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.offer_back).setOnClickListener(this);
        v.findViewById(R.id.offer_gift_button).setOnClickListener(this);
    }

    /**
     * The points are passed as the format argument of the gift2_text string and also to the points
     * view.
     */
    private void setData(View v) {
        ((TextView) v.findViewById(R.id.offer_text)).setText(getString(R.string.gift2_text, offer.getPoints().getPoints()));
        giftPointsView.setPoints(offer.getPoints().getPoints());
    }

    /*
    *******************************************
    ************** Event Handlers *************
    *******************************************
    */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offer_back:
                getActivity().onBackPressed();
                break;
            case R.id.offer_gift_button:
                Bundle b = new Bundle();
                b.putBoolean("isSendingGift", true);
                b.putLong("offerId", offer.getId());
                b.putInt("limit", offer.getPrezentLimit());

                // The tag is set before forwarding because onButtonClickListener receives only the
                // view, and the tag is the only way it gets the offer id and the limit.
                v.setTag(R.id.view_extra_key, b);

                onButtonClickListener.onClick(v);
                break;
        }
    }
}
