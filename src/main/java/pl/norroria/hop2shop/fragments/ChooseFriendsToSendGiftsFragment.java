/*
 * Builds a gift-sending screen on the friend-chooser base. The offer id and the per-offer tick
 * limit come from the fragment arguments. Ticks are recorded by the checkbox listener, and a click
 * on the title sends every ticked number in a single GivePrezent call. On success the cached offer
 * is flagged as sent, and an info dialog follows. Confirming that dialog returns to the history
 * entry "LookbookFragment" through request code 1.
 */
package pl.norroria.hop2shop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GivePrezent;
import pl.norroria.hop2shop.fragments.base.ChooseFriendsBaseFragment;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

/**
 * Lets the user tick up to "limit" contacts and gift offer offerId to all of them in one request.
 * "checkedCount" counts the current ticks and must stay in step with checkedContacts.
 */
public class ChooseFriendsToSendGiftsFragment extends ChooseFriendsBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private final HashMap<Integer, Boolean> checkedContacts = new HashMap<>();
    private long offerId;
    private int limit;
    private int checkedCount;

    public ChooseFriendsToSendGiftsFragment() {
        super();
    }

    public static H2SFragment getInstance(Bundle args) {
        H2SFragment fragment = new ChooseFriendsToSendGiftsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The arguments must carry "offerId" and "limit". Bundle getters return 0 for absent keys,
        // and a limit of 0 would reject every tick.
        offerId = args.getLong("offerId");
        limit = args.getInt("limit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        ((TextView) v.findViewById(R.id.invite_friends_title)).setText(R.string.give_prezent_title);
        // Hidden because a select-all could go past the limit.
        v.findViewById(R.id.all_icon).setVisibility(View.GONE);

        return v;
    }

    @Override
    protected void onTitleClicked() {
        sendGifts();
    }

    private void sendGifts() {
        // The capacity is only a size guess of ten characters per contact. The builder grows if
        // numbers are longer.
        StringBuilder phonesBuilder = new StringBuilder(mCursorAdapter.getCount() * 10);
        for (int i = 0; i < mCursorAdapter.getCount(); i++) {
            FriendContact fc = mCursorAdapter.getItem(i);
            Boolean checked = checkedContacts.get(fc.hashCode());
            if (checked == null)
                checked = false;

            if (checked) {
                phonesBuilder.append(fc.getNumber());
                phonesBuilder.append(",");
            }
        }

        // With no ticks the builder stays empty, so no request is sent and the click does nothing
        // visible.
        if (phonesBuilder.length() != 0) {

            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);

                    if (!checkResponseForErrors(result)) {
                        // Updates the offer in the app's cache so other screens see it as already
                        // sent, without reloading.
                        app.getOffers().get(offerId).setAlreadySend(true);
                        // Passing this fragment with request code 1 makes the dialog's result
                        // arrive in onActivityResult below.
                        showInfoDialog(getString(R.string.give_prezent_sent), ChooseFriendsToSendGiftsFragment.this,  1);
                    }

                }
            };

            addAsyncTask(task);
            // Drops the trailing comma. For example, "111,222," becomes "111,222".
            ApiAsyncTask.execute(task, new ApiMethod[]{new GivePrezent(offerId, phonesBuilder.substring(0, phonesBuilder.length() - 1))});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the one the success dialog in sendGifts was given, so OK there leads back to
        // the Lookbook screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            gotoFragmentHistory("LookbookFragment");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void setupCheckbox(View v, FriendContact fc) {
        CheckBox cb = (CheckBox) v.findViewById(android.R.id.checkbox);
        cb.setTag(fc);
        Boolean checked = checkedContacts.get(fc.hashCode());
        if (checked == null)
            checked = false;

        // The listener is detached so that restoring a recycled row's state does not change the
        // "checkedCount" counter or the map.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checked);
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // With limit 3 and three boxes already ticked, a fourth tick shows the limit message
            // and is undone, and the map is left unchanged.
            if (checkedCount >= limit) {
                showInfoDialog(getResources().getQuantityString(R.plurals.offer_send_limit_exceeded, limit, limit));
                // unchecking must not count as a deselection
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(false);
                buttonView.setOnCheckedChangeListener(this);
                return;
            } else {
                checkedCount++;
            }
        } else {
            // An untick always frees one slot. Bound rows never reach this line because
            // setupCheckbox detaches the listener first.
            checkedCount--;
        }

        FriendContact fc = (FriendContact) buttonView.getTag();
        checkedContacts.put(fc.hashCode(), isChecked);
    }

    @Override
    protected void onFriendAddedToList(FriendContact fc) {
    }
}
