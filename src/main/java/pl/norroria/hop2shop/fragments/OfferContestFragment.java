/*
 * Shows a contest offer from the JSON argument, with its title as plain text and its description
 * rendered as HTML in a WebView. A back button hands control to the activity's back handling.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

public class OfferContestFragment extends H2SFragment implements View.OnClickListener {

    private LookbooksResponse.Lookbook.Offers.Offer offer;

    public static H2SFragment getInstance(String offerJson) {
        H2SFragment fragment = new OfferContestFragment();
        Bundle arguments = new Bundle();
        arguments.putString("offer", offerJson);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // strToObj from the base class turns the argument JSON into the Offer that setData reads.
        offer = strToObj(getArguments().getString("offer"), LookbooksResponse.Lookbook.Offers.Offer.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lookbook_contest2_layout, container, false);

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
    }

    private void setListeners(View v) {
        v.findViewById(R.id.offer_back).setOnClickListener(this);
    }

    /**
     * The description is logged in full before loading. loadDataWithBaseURL with a null base URL
     * and a null history URL renders the HTML string as given, without the percent-encoding that
     * loadData expects.
     */
    private void setData(View v) {
        ((TextView) v.findViewById(R.id.offer_title)).setText(offer.getTitle());
        Debug.debug("Contest webview: " + offer.getDescription());
        ((WebView) v.findViewById(R.id.offer_text)).loadDataWithBaseURL(null, offer.getDescription(), "text/html", "UTF8", null);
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
                // Back is delegated to the host activity's onBackPressed rather than removing this
                // fragment directly.
                getActivity().onBackPressed();
                break;
        }
    }
}
