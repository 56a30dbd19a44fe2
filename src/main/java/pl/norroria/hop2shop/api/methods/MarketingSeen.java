/*
 * Sets up an HTTP GET call with needAuth on for one id, whose reply is mapped to
 * MarketingSeenResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.MarketingSeenResponse;

public class MarketingSeen extends ApiMethod {

	private long id;

	public MarketingSeen(long id) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = MarketingSeenResponse.class;
		needAuth = true;
		this.id = id;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With id 12 the URL ends in the method name followed by "/id/12".
		builder.append(origin).append(getMethodName()).append("/id/").append(id);
		return builder.toString();
	}

}
