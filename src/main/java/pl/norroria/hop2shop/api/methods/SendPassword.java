/*
 * Sets up an HTTP GET call that sends an email, whose reply is mapped to GenericResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class SendPassword extends ApiMethod {

	private String email;

	public SendPassword(String email) {
		super(Request.RequestMethod.HTTP_GET);
		this.email = email;
		responseClass = GenericResponse.class;
		// needAuth is explicitly false, the only such case among these calls.
		needAuth = false;

	}

	@Override
	protected String attachToUrl(String origin) {
		// The email is placed in the path as given, after "/email/".
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName()).append("/email/")
				.append(email);
		return builder.toString();
	}

}
