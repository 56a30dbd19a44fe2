/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to SimpleResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class GetYouTube extends ApiMethod {

	public GetYouTube(){
		super(Request.RequestMethod.HTTP_GET);
		responseClass = SimpleResponse.class;
		needAuth = true;
		
		// justString is switched on, as in GetRecommendationLink.
		justString = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The URL is the origin plus the method name, with no parameters.
		StringBuilder builder = new StringBuilder(origin.length()+100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}
}
