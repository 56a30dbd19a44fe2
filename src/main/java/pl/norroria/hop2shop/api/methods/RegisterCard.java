/*
 * Sets up an HTTP GET call with needAuth on that sends a provider and a card string, whose reply
 * is mapped to RegisterCardResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.RegisterCardResponse;

public class RegisterCard extends ApiMethod {
	private String provider;
	private String card;

	public RegisterCard(String provider, String card) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = RegisterCardResponse.class;
		this.provider = provider;
		this.card = card;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// Provider comes before card. With provider "a" and card "b" the URL ends in
		// "/provider/a/card/b".
		builder.append(origin).append(getMethodName()).append("/provider/")
				.append(provider).append("/card/").append(card);
		return builder.toString();
	}

}
