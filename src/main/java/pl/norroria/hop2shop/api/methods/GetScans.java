/*
 * Sets up an HTTP GET call with needAuth on for one partner id, whose reply is mapped to
 * GetScansResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.GetScansResponse;

public class GetScans extends ApiMethod {
	private long partnerId;

	public GetScans(long partnerId) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = GetScansResponse.class;
		needAuth = true;
		this.partnerId = partnerId;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With partnerId 42 the URL ends in the method name followed by "/partner/42".
		builder.append(origin).append(getMethodName()).append("/partner/")
				.append(partnerId);
		return builder.toString();
	}
}
