/*
 * Sets up an HTTP GET call with needAuth on that takes its position from LocationAwareMethod and
 * maps the reply to ProfileResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ProfileResponse;

public class GetNearestShops extends LocationAwareMethod {

	public GetNearestShops() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ProfileResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// Longitude comes before latitude, each after its own label segment, and both are appended
		// in their default string form.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName()).append("/")
				.append("longitude").append("/").append(getLongitude())
				.append("/").append("latitude").append("/")
				.append(getLatitude());
		return builder.toString();
	}

}
