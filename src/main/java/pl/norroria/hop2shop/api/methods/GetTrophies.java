/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to TrophiesResponseAll.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponseAll;

public class GetTrophies extends ApiMethod {

	public GetTrophies() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = TrophiesResponseAll.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The URL is the origin plus the method name and nothing more.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}

}
