/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to TrophiesResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;

public class GetTrophyForPlayer extends ApiMethod {

	public GetTrophyForPlayer() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = TrophiesResponse.class;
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
