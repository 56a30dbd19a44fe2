/*
 * Callback that receives the friend entry a user clicked.
 */
package pl.norroria.hop2shop.interfaces;

import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;

public interface OnFriendClickListener {

    public void onFriendClick(FriendsResponse.Friend friend);

}
