/*
 * Lets the user tick any number of contacts and, after confirming in a dialog, sends one friend
 * invitation request per ticked contact. Tick state lives in checkedContacts, keyed by each
 * contact's hashCode, so it survives row recycling. setupCheckbox reads that state and the
 * checkbox listener writes it. The title click validates the selection and opens the accept
 * dialog. Its OK result comes back through onActivityResult, which starts the sends. The "all"
 * icon toggles every row at once.
 */
package pl.norroria.hop2shop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.MakeFriend;
import pl.norroria.hop2shop.fragments.base.ChooseFriendsBaseFragment;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.AcceptDialogFragment;
import pl.norroria.lib.Debug;

public class ChooseFriendsToBeFriendsInHopShopFragment extends ChooseFriendsBaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Maps a contact's hashCode to its tick state. A missing or null entry is read everywhere as
     * unticked.
     */
    private final HashMap<Integer, Boolean> checkedContacts = new HashMap<>();

    public ChooseFriendsToBeFriendsInHopShopFragment() {
        super();
    }

    public static H2SFragment getInstance() {
        return new ChooseFriendsToBeFriendsInHopShopFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The base class routes clicks through this fragment, so the "all" icon ends up in the
        // onClick switch below.
        v.findViewById(R.id.all_icon).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.all_icon:
            checkAll();
            break;

        // Any other id falls back to the base handler, so clicks the base class registers keep
        // working.
        default:
            super.onClick(v);
            break;
        }

    }

    @Override
    protected void onTitleClicked() {
        // Stops at the first ticked row. The dialog is only needed when nothing is selected, so a
        // full count is not required.
        boolean anyChecked = false;
        for (int i = 0; i < mCursorAdapter.getCount(); i++) {
            FriendContact fc = mCursorAdapter.getItem(i);
            Boolean checked = checkedContacts.get(fc.hashCode());
            if (checked == null)
                checked = false;

            if (checked) {
                anyChecked = true;
                break;
            }
        }

        if (!anyChecked) {
            showInfoDialog(getString(R.string.invite_friends_no_selection));
        } else {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // An earlier accept dialog with the same tag is removed in the same transaction, so
            // two copies never stack.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("accept_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            DialogFragment newFragment = AcceptDialogFragment.getInstance(R.string.invite_friends_question, R.string.ok);
            // Makes the dialog report back to this fragment's onActivityResult with the
            // ACCEPT_DIALOG request code.
            newFragment.setTargetFragment(this, ACCEPT_DIALOG);
            newFragment.show(ft, "accept_dialog");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the accept dialog starts sending. Any other result goes to the base
        // class.
        if (requestCode == ACCEPT_DIALOG && resultCode == Activity.RESULT_OK) {
            sendInvitations();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendInvitations() {
        Debug.debug("WYSYLAM ZAPROSZENIA: ");
        for (int i = 0; i < mCursorAdapter.getCount(); i++) {
            FriendContact fc = mCursorAdapter.getItem(i);
            Boolean checked = checkedContacts.get(fc.hashCode());
            if (checked == null)
                checked = false;

            if (checked) {
                Debug.debug("Wysylam zaproszenie do numeru " + fc.getNumber());
                // One task per ticked contact. For example, three ticks start three parallel
                // MakeFriend calls.
                ApiAsyncTask task = new ApiAsyncTask(app) {

                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        removeAsyncTask(this);

                        // A task removes itself before this check, so the "invited" message
                        // appears only when this response has no errors and it was the last
                        // pending task. An error in an earlier task does not stop a later one from
                        // showing the message.
                        if (!checkResponseForErrors(result) && tasks.isEmpty()) {
                            showInfoDialog(getString(R.string.invite_friends_invited));
                        }
                    }
                };

                addAsyncTask(task);
                ApiAsyncTask.execute(task, new ApiMethod[]{new MakeFriend(fc.getNumber())});
            }
        }
    }

    private void checkAll() {

        // Starts true and is cleared by any unticked row. With an empty list it stays true, and
        // both loops below do nothing.
        Boolean isAllMarked = true;

        for (int i = 0; i < mCursorAdapter.getCount(); i++) {
            Boolean checked = checkedContacts.get(mCursorAdapter.getItem(i).hashCode());
            if (checked == null)
                checked = false;

            if (!checked) {
                isAllMarked = false;
            }
        }

        // Toggles all rows as a group. With 3 rows and 2 ticked, not all are marked, so all 3
        // become ticked. Pressing again clears all 3.
        if (isAllMarked) {
            for (int i = 0; i < mCursorAdapter.getCount(); i++) {
                checkedContacts.put(mCursorAdapter.getItem(i).hashCode(), false);
            }
        } else {
            for (int i = 0; i < mCursorAdapter.getCount(); i++) {
                checkedContacts.put(mCursorAdapter.getItem(i).hashCode(), true);
            }
        }

        // Rebinding the rows calls setupCheckbox again, which is what makes the visible checkboxes
        // match the new map values.
        mCursorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupCheckbox(View v, FriendContact fc) {
        CheckBox cb = (CheckBox) v.findViewById(android.R.id.checkbox);
        cb.setTag(fc);
        Boolean checked = checkedContacts.get(fc.hashCode());
        if (checked == null)
            checked = false;

        // The listener is detached while the stored state is restored. Otherwise setChecked would
        // fire onCheckedChanged and write the map during binding.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checked);
        cb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FriendContact fc = (FriendContact) buttonView.getTag();
        // The tag set in setupCheckbox tells which contact this recycled checkbox currently shows.
        checkedContacts.put(fc.hashCode(), isChecked);
    }

    @Override
    protected void onFriendAddedToList(FriendContact fc) {
        // Adds a placeholder only for contacts not seen before, so a tick made earlier is not
        // reset when the list reloads.
        if(!checkedContacts.containsKey(fc.hashCode())) {
            checkedContacts.put(fc.hashCode(), null);
        }
    }
}
