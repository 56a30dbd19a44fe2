/*
 * Builds an authenticated GET request that can be narrowed by a phone number or by a shop id, and
 * reads the reply as a FavouritePageResponse. Each constructor sets at most one of the two, and
 * attachToUrl adds only the segments that are present. The URL therefore ends with an encoded
 * /phone/ segment, a /shop/ segment, or only the method name.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.FavouritePageResponse;

public class GetFavouritePage extends ApiMethod {

    private String phone;
    private long shopId;

    public GetFavouritePage(String phone) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = FavouritePageResponse.class;
        this.needAuth = true;
        this.phone = phone;
    }


    public GetFavouritePage(long shopId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = FavouritePageResponse.class;
        this.needAuth = true;
        this.shopId = shopId;
    }

    public GetFavouritePage() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = FavouritePageResponse.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        // An empty phone string still adds the segment, giving "/phone/" with nothing after it;
        // only null leaves it out.
        if (phone != null) {
            sb.append("/phone/");
            sb.append(encodeSegment(phone));
        }
        // Zero, which the phone and no-argument constructors leave in place, is skipped, and so is
        // any negative id.
        if (shopId > 0L) {
            sb.append("/shop/");
            sb.append(shopId);
        }

        return sb.toString();
    }

    private static String encodeSegment(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
