/*
 * Builds an authenticated GET request that appends the inherited longitude and then latitude as
 * /longitude/ and /latitude/ segments after the method name. The reply is read as a
 * MyCategoriesResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;

public class GetMyCategory extends LocationAwareMethod {

    public GetMyCategory() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = MyCategoriesResponse.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        // The coordinates are not encoded; each is appended in the text form StringBuilder gives
        // the getter's value.
        sb.append("/").append("longitude").append("/").append(getLongitude());
        sb.append("/").append("latitude").append("/").append(getLatitude());
        return sb.toString();
    }
}
