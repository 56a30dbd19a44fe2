/*
 * Sets up an HTTP GET call with needAuth on that carries a friend's phone, whose reply is mapped
 * to FriendsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;

public class MakeFriend extends ApiMethod {

	private String friendPhone;

	public MakeFriend(String friendPhone) {
		super(Request.RequestMethod.HTTP_GET);
		this.friendPhone = friendPhone;
		responseClass = FriendsResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// The phone is read through the getter when the URL is built, so a setFriendPhone call
		// made before then changes the path.
		builder.append(origin).append(getMethodName()).append("/friendPhone/")
				.append(getFriendPhone());
		return builder.toString();
	}

	public String getFriendPhone() {
		return friendPhone;
	}

	/**
	 * Replaces the phone used by later URL builds. A null value appears as "null" in the path.
	 */
	public void setFriendPhone(String friendPhone) {
		this.friendPhone = friendPhone;
	}

}
