/*
 * Shows one offer in a borderless dialog with a transparent window. The offer arrives as a string
 * argument under "offer", and MainActivity.strToObj parses it into an Offer. The offer type picks
 * the layout, and NewLookbookAdapter's static helpers bind and fill it. The filled view is then
 * wrapped in a LinearLayout that adds the outer margins. The casts require the host to be a
 * MainActivity and the application to be an H2SApp.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.NewLookbookAdapter;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class OfferDialogFragment extends DialogFragment implements View.OnClickListener, NewLookbookAdapter.OnOfferChangeListener {

    /**
     * Keeping the offer string in the arguments Bundle means a recreated fragment can parse it
     * again.
     */
    public static DialogFragment getInstance(String offer) {
        DialogFragment df = new OfferDialogFragment();
        Bundle args = new Bundle();
        args.putString("offer", offer);
        df.setArguments(args);
        return df;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window w = getDialog().getWindow();
        // requestFeature must run before the window gets its content, so it comes first in
        // onCreateView.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //LinearLayout background layout - wrapper so the margins around the offer view take effect
        LinearLayout marginLayout = new LinearLayout(getActivity());
        MainActivity activity = (MainActivity) getActivity();
        // Throws ClassCastException if the dialog is shown from any activity other than
        // MainActivity.
        LookbooksResponse.Lookbook.Offers.Offer offer = activity.strToObj(getArguments().getString("offer"), LookbooksResponse.Lookbook.Offers.Offer.class);
        int viewResId = OfferType.getLayoutForOffer(offer.getOfferType());
        // Passing marginLayout as the parent without attaching it only gives the inflated root
        // LinearLayout-compatible params, and addView below replaces them.
        View v = inflater.inflate(viewResId, marginLayout, false);
        NewLookbookAdapter.bindViewHolder(v, offer.getOfferType());
        // This fragment is passed as the offer listener, but its three offer callbacks are empty,
        // so offer clicks only reach onClick.
        NewLookbookAdapter.setupView(activity, ((H2SApp) activity.getApplication()).getImageLoader(), this, v, offer, true);
        // The side margin is 20 dp in pixels, the top is twice that and the bottom three times, so
        // the offer sits above centre.
        int marginSide = StaticTools.dpToPx(getResources(), 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(marginSide, marginSide * 2, marginSide, marginSide * 3);
        marginLayout.addView(v, lp);
        return marginLayout;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only logs the dismissal before the normal DialogFragment handling.
        Debug.error("onDismiss");
        super.onDismiss(dialog);
    }


    @Override
    public void onClick(View view) {
        // Any view that routes clicks here is ignored unless its id is dialog_button.
        if (view.getId() == R.id.dialog_button) {
            dismiss();
        }
    }


    /**
     * Empty: clicking an offer inside this dialog does nothing.
     */
    public void onOfferClick(LookbooksResponse.Lookbook.Offers.Offer offer) {
    }

    @Override
    public void onOfferChange(LookbooksResponse.Lookbook.Offers.Offer offer) {
    }

    @Override
    public void onBasketClick(LookbooksResponse.Lookbook.Offers.Offer offer) {
    }
}
