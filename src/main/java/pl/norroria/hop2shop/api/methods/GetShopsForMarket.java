/*
 * Sets up an HTTP GET call with needAuth on, keyed by a market id, whose reply is mapped to
 * ShopsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ShopsResponse;

public class GetShopsForMarket extends ApiMethod {

	private long id;

	public GetShopsForMarket(long id) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ShopsResponse.class;
		needAuth = true;
		this.id = id;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With id 3 the URL ends in "/marketId/3".
		builder.append(origin).append(getMethodName()).append("/marketId/")
				.append(id);
		return builder.toString();
	}

}
