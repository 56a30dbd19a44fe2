/*
 * Sets up an HTTP GET call with needAuth on that sends a prezent id and a phones string, whose
 * reply is mapped to SimpleResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class GivePrezent extends ApiMethod {

	private long id;
	private String phones;

	public GivePrezent(long id, String phones) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = SimpleResponse.class;
		needAuth = true;
		this.id = id;
		this.phones = phones;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With id 5 and phones "p" the URL ends in "/prezentId/5/phones/p". phones is appended as
		// given.
		builder.append(origin).append(getMethodName()).append("/prezentId/")
				.append(id).append("/phones/").append(phones);
		return builder.toString();
	}

}
