/*
 * Sets up an HTTP GET call with needAuth on that sends a code string, whose reply is mapped to
 * ScanCodeResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ScanCodeResponse;

public class ScanCode extends ApiMethod {
	private String code;

	public ScanCode(String code) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = ScanCodeResponse.class;
		needAuth = true;
		this.code = code;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// The code is appended without escaping. With code "x" the URL ends in "/code/x".
		builder.append(origin).append(getMethodName()).append("/code/")
				.append(code);
		return builder.toString();
	}

}
