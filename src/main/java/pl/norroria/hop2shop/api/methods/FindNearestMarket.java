/*
 * Builds an authenticated GET request that sends the current position, taken from the inherited
 * longitude and latitude getters, as /longitude/ and /latitude/ segments. A /partnerId/ segment
 * may follow, and the reply is read as a MarketsResponse. The no-argument constructor leaves
 * partnerId at 0, which drops that segment. The other constructor or setPartnerId supplies a
 * partner.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;

public class FindNearestMarket extends LocationAwareMethod {

    private long partnerId = 0L;

    public FindNearestMarket() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = MarketsResponse.class;
        this.needAuth = true;
    }

    public FindNearestMarket(long partnerId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = MarketsResponse.class;
        this.needAuth = true;
        this.partnerId = partnerId;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url).append(getMethodName());
        // Coordinates are appended without encoding, in whatever text form StringBuilder.append
        // gives the getter's return value. Longitude always comes before latitude.
        sb.append("/").append("longitude").append("/").append(getLongitude());
        sb.append("/").append("latitude").append("/").append(getLatitude());
        // partner filter is only sent for a positive id
        if (partnerId > 0L) {
            sb.append("/").append("partnerId").append("/").append(getPartnerId());
        }
        return sb.toString();
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }
}
