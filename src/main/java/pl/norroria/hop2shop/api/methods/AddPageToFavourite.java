/*
 * Builds a GET request that appends a numeric offer id as an /offerId/ segment after the method
 * name and reads the reply as a ChangeFavouriteResponse. attachToUrl reads the id through the
 * getter, so setOfferId can change it at any time before the URL is built.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.ChangeFavouriteResponse;

public class AddPageToFavourite extends ApiMethod {

    private long offerId;

    public AddPageToFavourite(long offerId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = ChangeFavouriteResponse.class;
        this.offerId = offerId;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/offerId/");
        sb.append(getOfferId());
        return sb.toString();
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }
}
