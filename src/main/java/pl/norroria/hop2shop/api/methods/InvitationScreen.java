/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to InvitationScreenResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.InvitationScreenResponse;

public class InvitationScreen extends ApiMethod {

	public InvitationScreen() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = InvitationScreenResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The URL is the origin joined directly to the method name, with no path parameters.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}

}
