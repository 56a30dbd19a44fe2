/*
 * Sets up an HTTP GET call with needAuth on for one lookbook id, whose reply is mapped to
 * SimpleResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class LookbookOpen extends ApiMethod {
	private long id;

	public LookbookOpen(long id) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = SimpleResponse.class;
		needAuth = true;
		this.id = id;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With id 9 the URL ends in "/lookbook/9".
		builder.append(origin).append(getMethodName()).append("/lookbook/")
				.append(id);
		return builder.toString();
	}
}
