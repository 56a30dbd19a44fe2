/*
 * Sets up an HTTP GET call with needAuth on that passes a phones string in the path and maps the
 * reply to PlayersResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.PlayersResponse;

public class GetPlayers extends ApiMethod {

	private String phones;

	public GetPlayers(String phones) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = PlayersResponse.class;
		needAuth = true;
		this.phones = phones;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The capacity reads phones.length(), so a null phones throws NullPointerException here.
		StringBuilder builder = new StringBuilder(origin.length()
				+ phones.length() + 10);
		builder.append(origin).append(getMethodName()).append("/phones/")
				.append(phones);
		return builder.toString();
	}
}
