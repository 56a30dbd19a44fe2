/*
 * Shows the shared friend-chooser list and, when a row is tapped, opens the points-donation screen
 * for that one contact. The base layout is reused with a different title. Row checkboxes are
 * hidden because a single tap picks the recipient. The title-click and list-add hooks do nothing
 * here.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.ChooseFriendsBaseFragment;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class ChooseFriendToGivePointsFragment extends ChooseFriendsBaseFragment implements AdapterView.OnItemClickListener {

    public ChooseFriendToGivePointsFragment() {
        super();
    }

    public static H2SFragment getInstance() {
        return new ChooseFriendToGivePointsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        ((TextView) v.findViewById(R.id.invite_friends_title)).setText(R.string.give_points_title);

        // Without this listener, tapping a row would do nothing, since this fragment has no title
        // action and no checkboxes.
        mContactsList.setOnItemClickListener(this);

        return v;
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    protected void setupCheckbox(View v, FriendContact fc) {
        CheckBox cb = (CheckBox)v.findViewById(android.R.id.checkbox);
        // Hidden on every bound row, because choosing here is one tap per recipient rather than a
        // multi-select.
        cb.setVisibility(View.GONE);
    }

    @Override
    protected void onFriendAddedToList(FriendContact fc) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter directly. That contact's name and number become
        // the arguments of the donation screen, which the host activity pushes.
        FriendContact fc = mCursorAdapter.getItem(position);
        ((MainActivity) getActivity()).addFragment(DonatePointsToFriend2Fragment.getInstance(fc.getName(), fc.getNumber()));

    }
}
