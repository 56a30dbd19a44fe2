/*
 * Sets up an HTTP GET call with needAuth on that carries a friend's phone, whose reply is mapped
 * to GenericResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class RejectFriend extends ApiMethod {
	private String friendPhone;

	public RejectFriend(String friendPhone) {
		super(Request.RequestMethod.HTTP_GET);
		this.friendPhone = friendPhone;
		responseClass = GenericResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// The phone is read through the getter at build time, so a prior setFriendPhone changes
		// the path.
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
