/*
 * Builds a GET request, with needAuth explicitly false, that appends a city id as a /city/ segment
 * after the method name. The reply is read as a DistrictsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.DistrictsResponse;

public class GetDistricts extends ApiMethod {

    private long cityId;

    public GetDistricts(long cityId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = DistrictsResponse.class;
        this.needAuth = false;
        this.cityId = cityId;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/city/");
        sb.append(cityId);
        return sb.toString();
    }
}
