/*
 * Builds the GET path for entering a shop from a box value and an optional beacon, sets needAuth,
 * and binds the reply to ShopEnterResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ShopEnterResponse;

public class ShopEnter extends LocationAwareMethod {

    private String box;
    private String beacon;

    public ShopEnter(String box) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = ShopEnterResponse.class;
        this.needAuth = true;
        this.box = box;
    }

    public ShopEnter(String box, String beacon) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = ShopEnterResponse.class;
        this.needAuth = true;
        this.box = box;
        this.beacon = beacon;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/box/");
        // A null box is written as the text "null", so the box segment is never empty.
        if (box != null) {
            sb.append(box);
        } else {
            sb.append("null");
        }
        // The beacon segment is left out entirely when beacon is null. For example, box "B1" alone
        // gives .../box/B1/longitude/null/latitude/null.
        if (beacon != null) {
            sb.append("/becon/");
            sb.append(beacon);
        }
        sb.append("/longitude/null/latitude/null");
        return sb.toString();
    }
}
