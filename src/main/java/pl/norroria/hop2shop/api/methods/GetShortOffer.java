/*
 * Sets up a located HTTP GET call with needAuth on, whose reply is mapped to ShortOfferResponse.
 * One constructor takes box and sid and the other takes a beacon, and both build the same URL
 * shape.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;

public class GetShortOffer extends LocationAwareMethod {

	private String box;
	private String sid;
	private String beacon;

	public GetShortOffer(String box, String sid) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ShortOfferResponse.class;
		needAuth = true;
		this.box = box;
		this.sid = sid;
	}

	/**
	 * This constructor leaves box and sid null, so the URL carries "/box/null" and "/sid/null".
	 */
	public GetShortOffer(String beacon) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ShortOfferResponse.class;
		needAuth = true;
		this.beacon = beacon;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName()).append("/longitude/")
				.append(getLongitude()).append("/latitude/").append(getLatitude()).append("/box/")
				.append(box);
		// The beacon segment appears only for the beacon constructor, between box and sid.
		if(beacon != null) {
			builder.append("/becon/").append(beacon);
		}
		builder.append("/sid/");
		// A null sid is written as the text "null", so the sid segment is never empty.
		if(sid != null) {
			builder.append(sid);
		} else {
			builder.append("null");
		}
		return builder.toString();
	}
}
