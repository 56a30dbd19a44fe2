/*
 * Builds an authenticated GET request that appends a shop id as a /shopId/ segment after the
 * method name and reads the reply as a ShopsActionOffersResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ShopsActionOffersResponse;

public class GetActionOffersForShop extends ApiMethod {

    private long shopId;

    public GetActionOffersForShop(long shopId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = ShopsActionOffersResponse.class;
        this.needAuth = true;
        this.shopId = shopId;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/shopId/");
        // Appended as plain decimal text, so a zero or negative id is sent unchanged.
        sb.append(shopId);
        return sb.toString();
    }
}
