/*
 * Shows a bonus offer, parsed from the JSON argument, with its title, description, points and
 * image, plus one button. Pressing the button sends LookbookViewedCompletely for the lookbook id
 * given to getInstance. When the response has no errors, the callback marks that lookbook as seen
 * in the fragment tagged "categoryFragment" and passes the offer to the fragment tagged
 * "lookbookFragment". It then goes back if this fragment is still visible, and records that the
 * lookbook's padlock should be incremented.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.LookbookViewedCompletely;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

public class OfferBonusFragment extends H2SFragment implements View.OnClickListener {

    private LookbooksResponse.Lookbook.Offers.Offer offer;
    private long lookbookId;

    /**
     * lookbookId is kept beside the offer because the completion call and the padlock update are
     * keyed by the lookbook, not by the offer.
     */
    public static H2SFragment getInstance(String offerJson, long lookbookId) {
        H2SFragment fragment = new OfferBonusFragment();
        Bundle arguments = new Bundle();
        arguments.putString("offer", offerJson);
        arguments.putLong("lookbookId", lookbookId);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        offer = strToObj(getArguments().getString("offer"), LookbooksResponse.Lookbook.Offers.Offer.class);
        lookbookId = getArguments().getLong("lookbookId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lookbook_bonus2_layout, container, false);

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
        v.findViewById(R.id.offer_button).setOnClickListener(this);
    }

    /**
     * String concatenation hands setText the points as text, whereas a bare int would go to the
     * overload that reads it as a string resource id. The image loads into offer_image with an
     * animated placeholder shown until it arrives.
     */
    private void setData(View v) {
        ((TextView) v.findViewById(R.id.offer_title)).setText(offer.getTitle());
        ((TextView) v.findViewById(R.id.offer_text)).setText(offer.getDescription());

        ((TextView) v.findViewById(R.id.offer_points)).setText(offer.getPoints().getPoints() + "");

        app.getImageLoader()
                .load(offer.getImage().getPath())
                .placeholder(R.drawable.animated_throbber)
                .into((ImageView) v.findViewById(R.id.offer_image));
    }

    /*
    *******************************************
    ************** Event Handlers *************
    *******************************************
    */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offer_button:
                Debug.info("Dodaj do strefy bonusów");

                // The callback runs after the request finishes, when this fragment may already be
                // detached or hidden, so each step below checks before it touches the activity or
                // other fragments.
                ApiAsyncTask task = new ApiAsyncTask(app) {
                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        // Check response for common errors
                        if (!checkResponseForErrors(result, true)) {
                            // Without an activity, the fragment lookups and the back press are
                            // skipped, but the padlock is still recorded below.
                            if (getActivity() != null) {
                                // Set the lookbook viewed
                                CategoryFragment fragment = (CategoryFragment) getActivity()
                                        .getSupportFragmentManager()
                                        .findFragmentByTag("categoryFragment");
                                // Either fragment may be absent from the manager, and a missing
                                // fragment or an unknown lookbook id is skipped without error.
                                if (fragment != null) {
                                    LookbooksResponse.Lookbook lookbook = fragment.getLookbookForId(lookbookId);
                                    if (lookbook != null) {
                                        lookbook.setHasSee(true);
                                    }
                                }

                                LookbookFragment lookbookFragment = (LookbookFragment) getActivity()
                                        .getSupportFragmentManager()
                                        .findFragmentByTag("lookbookFragment");
                                if (lookbookFragment != null) {
                                    lookbookFragment.onBonusSeen(offer);
                                }

                                // Close lookbook or contest
                                if (isVisible()) {
                                    // isVisible guards the back press so that it closes only this
                                    // screen, not whatever replaced it while the request ran.
                                    getActivity().onBackPressed();
                                }
                            }

                            // Increment padlock
                            app.getObjectManager().addShouldIncrementPadlock(lookbookId);
                        }
                    }
                };
                ApiAsyncTask.execute(task, new ApiMethod[]{new LookbookViewedCompletely(lookbookId)});
                break;
        }
    }
}
