/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to PointsDetailsResponse. The
 * URL is the origin followed by the method name, with no parameters.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;

public class GetMyPointsDetails extends ApiMethod {

	public GetMyPointsDetails() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = PointsDetailsResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The extra 100 characters are only a starting capacity, and the builder grows if the name
		// is longer.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}
}
