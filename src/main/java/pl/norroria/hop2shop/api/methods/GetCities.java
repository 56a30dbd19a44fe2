/*
 * Builds a GET request with no parameters and needAuth explicitly false: the base URL plus the
 * method name, read back as a CitiesResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;

public class GetCities extends ApiMethod {

    public GetCities() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = CitiesResponse.class;
        this.needAuth = false;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 20);
        sb.append(url);
        sb.append(getMethodName());
        return sb.toString();
    }
}
