/*
 * Sets up an HTTP GET call for one offer, whose reply is mapped to ChangeFavouriteResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ChangeFavouriteResponse;

public class RemovePageFromFavourite extends ApiMethod {
	private long offerId;

	/**
	 * Unlike most calls here, needAuth is not set, so it keeps whatever value ApiMethod gives it.
	 */
	public RemovePageFromFavourite(long offerId) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ChangeFavouriteResponse.class;
		this.offerId = offerId;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// The id is read through the getter at build time, so setOfferId before then changes the
		// path.
		builder.append(origin).append(getMethodName()).append("/offerId/")
				.append(getOfferId());
		return builder.toString();
	}

	public long getOfferId() {
		return offerId;
	}

	public void setOfferId(long offerId) {
		this.offerId = offerId;
	}
}
