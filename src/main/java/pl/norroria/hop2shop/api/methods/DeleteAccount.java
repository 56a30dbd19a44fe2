/*
 * Builds an authenticated GET request with no parameters: the URL is only the given base followed
 * by the method name, and the reply is read as a GenericResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class DeleteAccount extends ApiMethod {

    public DeleteAccount() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = GenericResponse.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        return sb.toString();
    }
}
