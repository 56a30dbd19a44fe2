/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to MyPhoneResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.MyPhoneResponse;

public class MyPhone extends ApiMethod {

	public MyPhone() {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = MyPhoneResponse.class;
		needAuth = true;
	}

	@Override
	protected String attachToUrl(String origin) {
		// The URL is the origin plus the method name, with no parameters.
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName());
		return builder.toString();
	}
}
