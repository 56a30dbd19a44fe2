/*
 * Builds the GET path for buying a trophy by its numeric id, sets needAuth, and reads the reply as
 * BuyTrophyResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.BuyTrophyResponse;

public class TrophyBuy extends ApiMethod {
    private long id;

    public TrophyBuy(long id) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = BuyTrophyResponse.class;
        this.needAuth = true;
        this.id = id;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/trophy/");
        // The id is a primitive long, so it is always written in decimal. For example, id 12
        // yields .../trophy/12.
        sb.append(id);
        return sb.toString();
    }
}
