/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to PointsDetailsResponse's
 * sibling PrezentsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.PrezentsResponse;

public class GetMyPrezents extends ApiMethod {

	public GetMyPrezents() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = PrezentsResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// No separator is added, so origin must already end where the method name should start.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}

}
