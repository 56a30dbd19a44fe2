/*
 * Sets up an HTTP GET call with needAuth on for one numeric id, whose reply is mapped to
 * GenericResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class RemoveCard extends ApiMethod {
	private long id;

	public RemoveCard(long id) {
		super(Request.RequestMethod.HTTP_GET);
		responseClass = GenericResponse.class;
		needAuth = true;
		this.id = id;
	}

	@Override
	protected String attachToUrl(String origin) {
		StringBuilder builder = new StringBuilder(origin.length() + 100);
		// With id 4 the URL ends in "/id/4".
		builder.append(origin).append(getMethodName()).append("/id/")
				.append(id);
		return builder.toString();
	}
}
