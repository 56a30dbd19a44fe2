/*
 * Builds an authenticated GET request with no parameters, the base URL plus the method name, and
 * reads the reply as a CardsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;

public class GetMyCards extends ApiMethod {

    public GetMyCards() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = CardsResponse.class;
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
