/*
 * Builds the GET path that gives points to a card chosen by id, sets needAuth, and reads the reply
 * as PointsDetailsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;

public class SupportFundation extends ApiMethod {

    private int points;
    private long cardId;

    public SupportFundation(int points, long cardId) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = PointsDetailsResponse.class;
        this.needAuth = true;
        this.points = points;
        this.cardId = cardId;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/points/");
        // Both values are primitives, so they always appear as decimal numbers. For example,
        // points 50 and cardId 7 give .../points/50/cardId/7.
        sb.append(points);
        sb.append("/cardId/");
        sb.append(cardId);
        return sb.toString();
    }
}
