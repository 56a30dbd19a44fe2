/*
 * Sets up an HTTP GET call with needAuth on, whose reply is mapped to GenericResponse. All the
 * identifiers travel as one string in a single path segment.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

/**
 * API method removing credit cards.
 *
 */
public class RemoveCreditCard extends ApiMethod {
	/**
	 * Appended to the path as given, so any separator between several ids is whatever the caller
	 * already put in the string.
	 */
	private String ids;

	/**
	 * 
	 * @param ids
	 *            credit card identifiers.
	 */
	public RemoveCreditCard(String ids) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = GenericResponse.class;
		needAuth = true;
		this.ids = ids;
	}

	@Override
	protected String attachToUrl(String origin) {
		// With ids "1" the URL ends in the method name followed by "/ids/1".
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		builder.append(origin).append(getMethodName()).append("/ids/")
				.append(ids);
		return builder.toString();
	}
}
