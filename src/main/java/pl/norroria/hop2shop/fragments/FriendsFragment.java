/*
 * Lists the player's friends in a grid and lets the player accept or reject pending invitations.
 * onStart fetches the list with GetFriends, drops unconfirmed invitations the player sent, and
 * hands the rest to FriendsAdapter, which is also kept in a field. Each unconfirmed row shows add
 * and reject controls that call the two listener fields. These send ConfirmFriend or RejectFriend
 * with the friend's phone and, on success, change the adapter's list in place and refresh the
 * grid. Tapping a confirmed friend with likes opens that friend.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.methods.ConfirmFriend;
import pl.norroria.hop2shop.api.methods.GetFriends;
import pl.norroria.hop2shop.api.methods.RejectFriend;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.interfaces.OnFriendClickListener;
import pl.norroria.hop2shop.views.FrameDrawingLinearLayout;
import pl.norroria.lib.Debug;

public class FriendsFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridView;
    private FriendsAdapter adapter;

    /**
     * On a successful confirm the friend object is marked confirmed locally and the grid is
     * redrawn, so its row switches to the likes count without fetching the list again.
     */
    private OnFriendClickListener onAddFriendListener = new OnFriendClickListener() {

        @Override
        public void onFriendClick(final FriendsResponse.Friend friend) {
            Debug.debug("onPlusClicked: " + friend.getPlayer().getId());
            ApiAsyncTask task = new ApiAsyncTask(app) {

                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    if (checkResponseForErrors(result))
                        return;
                    friend.setConfirmed(true);
                    adapter.notifyDataSetChanged();
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new ConfirmFriend(friend.getPlayer().getPhone()));
        }
    };

    /**
     * On a successful rejection the friend is removed from the adapter's list, which shrinks the
     * grid by one entry.
     */
    private OnFriendClickListener onRejectFriendListener = new OnFriendClickListener() {

        @Override
        public void onFriendClick(final FriendsResponse.Friend friend) {
            Debug.debug("onPlusClicked: " + friend.getPlayer().getId());
            ApiAsyncTask task = new ApiAsyncTask(app) {

                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    if (checkResponseForErrors(result))
                        return;

                    adapter.removeFriend(friend);
                    adapter.notifyDataSetChanged();
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new RejectFriend(friend.getPlayer().getPhone()));
        }
    };

    public static H2SFragment getInstance() {
        return new FriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friends_layout, container, false);
        connectUIReferences(v);
        setListeners(v);
        setData();
        return v;
    }

    private void connectUIReferences(View v) {
        gridView = (GridView) v.findViewById(R.id.friends_grid);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.friends_invite_by_sms).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.friends_invite).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.friends_back).setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    private void setData() {
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiAsyncTask task = new ApiAsyncTask(app) {

            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                // A failed request and an empty list both show the no-data view, and in those
                // cases no adapter is set on the grid.
                if (checkResponseForErrors(result)) {
                    showNoDataToDisplay(R.id.no_data);
                } else {
                    FriendsResponse r = (FriendsResponse) result;
                    if (r.getFriends().isEmpty()) {
                        showNoDataToDisplay(R.id.no_data);
                    } else {

                        // Skip unconfirmed invitations sent by this player
                        List<FriendsResponse.Friend> friends = new ArrayList<FriendsResponse.Friend>();
                        // Keeps a friend who is confirmed or whose invitation came from the other
                        // side. A confirmed friend stays; a pending invite from someone else stays
                        // and shows add and reject; a pending invite sent by this player is
                        // dropped.
                        for (int i = 0; i < r.getFriends().size(); i++) {

                            if (r.getFriends().get(i).isConfirmed()
                                    || !r.getFriends().get(i).isInvitedByMe())
                                friends.add(r.getFriends().get(i));
                        }
                        // If every entry was dropped, the no-data view is shown but an empty
                        // adapter is still set.
                        if (friends.isEmpty())
                            showNoDataToDisplay(R.id.no_data);

                        // Kept in the field so the confirm and reject handlers update this same
                        // list.
                        adapter = new FriendsAdapter(getActivity(), friends, onAddFriendListener,
                                onRejectFriendListener);
                        gridView.setAdapter(adapter);
                    }
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetFriends());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a pending invitation or a friend with no likes does nothing.
        FriendsResponse.Friend friend = ((FriendsAdapter) parent.getAdapter()).getItem(position);
        if (friend.isConfirmed() && friend.getLikes() > 0)
            showFriend(friend);
    }

    /**
     * Backs the grid with the list it receives, held by reference, so changes from removeFriend
     * and confirm show once notifyDataSetChanged is called.
     */
    private class FriendsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<FriendsResponse.Friend> friends;
        private OnFriendClickListener onAddFriendClickListener;
        private OnFriendClickListener onRejectFriendClickListener;

        public FriendsAdapter(Context context, List<FriendsResponse.Friend> friends,
                OnFriendClickListener onAddFriendClickListener, OnFriendClickListener onRejectFriendClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.friends = friends;
            this.onAddFriendClickListener = onAddFriendClickListener;
            this.onRejectFriendClickListener = onRejectFriendClickListener;
        }

        /**
         * Callers refresh the grid with notifyDataSetChanged after this.
         */
        public void removeFriend(FriendsResponse.Friend friend) {
            friends.remove(friend);
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public FriendsResponse.Friend getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the player id as the row id.
            return getItem(position).getPlayer().getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are recycled. A new row is inflated and given its ViewHolder only when none is
            // passed in, and every row is then refilled for the current friend.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.friend_griditem, parent, false);
                bindView(convertView);
            }
            final FriendsResponse.Friend friend = getItem(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();
            setupView(vh, friend);

            // Even positions draw the right frame and odd ones clear it. Both branches are needed
            // because a recycled view keeps the flag from its last position.
            if (position % 2 == 0)
                ((FrameDrawingLinearLayout) convertView).setDrawRightFrame(true);
            else
                ((FrameDrawingLinearLayout) convertView).setDrawRightFrame(false);

            return convertView;
        }

        private void bindView(View v) {
            ViewHolder vh = new ViewHolder();
            vh.avatar = (ImageView) v.findViewById(R.id.friend_avatar);
            vh.name = (TextView) v.findViewById(R.id.friend_name);
            vh.lastName = (TextView) v.findViewById(R.id.friend_lastname);
            vh.likes = (TextView) v.findViewById(R.id.friend_likes);
            vh.reject = (TextView) v.findViewById(R.id.friend_reject);
            v.setTag(vh);
        }

        /**
         * Confirmed friends show the likes count and lose the add icon, the click listeners and
         * the reject control. Pending ones show empty likes text with the add icon and a visible
         * reject control. Each branch resets what the other sets, because a recycled row may last
         * have shown the other kind of friend.
         */
        private void setupView(ViewHolder vh, final FriendsResponse.Friend friend) {
            FriendsResponse.Friend.Player player = friend.getPlayer();
            // WOMAN gets the female icon, and every other value gets the male one.
            if (player.getSex().equals(AddAccountData.Sex.WOMAN))
                vh.avatar.setImageResource(R.drawable.female_ico);
            else
                vh.avatar.setImageResource(R.drawable.male_ico);
            vh.name.setText(player.getName());
            vh.lastName.setText(player.getLastName());
            if (friend.isConfirmed()) {
                vh.likes.setText(getString(R.string.friends_likes, friend.getLikes()));
                vh.likes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                vh.likes.setOnClickListener(null);
                vh.reject.setOnClickListener(null);
                vh.reject.setVisibility(View.GONE);
            } else {
                vh.likes.setText("");
                vh.likes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_ico, 0);
                vh.likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddFriendClickListener.onFriendClick(friend);
                    }
                });
                vh.reject.setVisibility(View.VISIBLE);
                vh.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRejectFriendClickListener.onFriendClick(friend);
                    }
                });
            }
        }

    }

    /**
     * Kept in a row's tag so getView skips repeated view lookups.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView lastName;
        TextView likes;
        TextView reject;
    }

}
