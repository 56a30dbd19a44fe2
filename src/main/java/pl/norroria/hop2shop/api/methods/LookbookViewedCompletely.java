/*
 * Sets up an HTTP GET call with needAuth on for one lookbook id, whose reply is mapped to
 * LookbookSeenResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.LookbookSeenResponse;

public class LookbookViewedCompletely extends ApiMethod {
	private long id;

	public LookbookViewedCompletely(long id) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = LookbookSeenResponse.class;
		needAuth = true;
		this.id = id;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// The path matches LookbookOpen's, "/lookbook/" plus the id, and only the method name
		// differs.
		builder.append(origin).append(getMethodName()).append("/lookbook/")
				.append(id);
		return builder.toString();
	}
}
