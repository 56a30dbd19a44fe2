/*
 * Shows one lookbook offer as an untitled dialog with a transparent window, close, like and send
 * buttons, and the offer's description. getInstance stores the offer JSON in the arguments,
 * onCreate parses it back into an Offer, and onCreateView reads that Offer to label the like
 * button. Like and send dismiss the dialog and report an action string and the offer id to the
 * target fragment through onActivityResult with request code OFFER_DIALOG. The caller must
 * therefore set a target fragment before showing the dialog.
 */
package pl.norroria.hop2shop.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class Offer2DialogFragment extends DialogFragment implements View.OnClickListener {

    private LookbooksResponse.Lookbook.Offers.Offer offer;

    /**
     * The offer travels as a JSON string in the arguments bundle, so it is rebuilt in onCreate
     * whenever the fragment is recreated.
     */
    public static DialogFragment getInstance(String offerJson) {
        DialogFragment dialogFragment = new Offer2DialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("offer", offerJson);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Activity context = getActivity();
            H2SApp app = (H2SApp) context.getApplication();

            String offerJson = getArguments().getString("offer");
            offer = app.getMapper().readValue(offerJson, LookbooksResponse.Lookbook.Offers.Offer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // requestFeature must run before the dialog's content is set, which is why the window is
        // configured here, before the view is returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(R.layout.lookbook_offer2_layout, container, false);

        v.findViewById(R.id.offer_close).setOnClickListener(this);
        v.findViewById(R.id.offer_like).setOnClickListener(this);
        // The label shows the opposite of the current state, so an offer that is already liked
        // offers dislike.
        if (offer.isiLike()) {
            ((Button) v.findViewById(R.id.offer_like)).setText(R.string.offer_dislike);
        } else {
            ((Button) v.findViewById(R.id.offer_like)).setText(R.string.offer_like);
        }
        v.findViewById(R.id.offer_send).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.offer_text)).setText(offer.getDescription());

        return v;
    }

    @Override
    public void onClick(View v) {
        Intent data;
        switch (v.getId()) {
            case R.id.offer_close:
                dismiss();
                break;
            case R.id.offer_like:
                dismiss();
                data = new Intent();
                // Example: with isiLike() true the result carries action "dislike". The offer's
                // own like state is not changed here.
                if (offer.isiLike()) {
                    data.putExtra("action", "dislike");
                } else {
                    data.putExtra("action", "like");
                }
                data.putExtra("id", offer.getId());
                getTargetFragment().onActivityResult(H2SFragment.OFFER_DIALOG, Activity.RESULT_OK, data);
                break;
            case R.id.offer_send:
                dismiss();
                data = new Intent();
                data.putExtra("action", "to_friend");
                data.putExtra("id", offer.getId());
                getTargetFragment().onActivityResult(H2SFragment.OFFER_DIALOG, Activity.RESULT_OK, data);
                break;
        }
    }
}
