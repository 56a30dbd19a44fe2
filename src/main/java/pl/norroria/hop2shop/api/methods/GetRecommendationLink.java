/*
 * Sets up an HTTP GET call with needAuth on for one offer, whose reply is mapped to
 * SimpleResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class GetRecommendationLink extends ApiMethod {

	private long offerId;

	public GetRecommendationLink(long offerId) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = SimpleResponse.class;
		needAuth = true;
		// justString is switched on here, which the other calls in this package leave alone,
		// except GetYouTube.
		justString = true;
		this.offerId = offerId;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With offerId 7 the URL ends in "/offer/7".
		builder.append(origin).append(getMethodName()).append("/offer/")
				.append(offerId);
		return builder.toString();
	}
}
