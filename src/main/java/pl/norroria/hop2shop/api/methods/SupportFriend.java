/*
 * Builds the GET path that sends points to a phone number, sets needAuth, and reads the reply as
 * PointsDetailsResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;

public class SupportFriend extends ApiMethod {

    private String points;
    private String phone;

    public SupportFriend(String points, String phone) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = PointsDetailsResponse.class;
        this.needAuth = true;
        this.points = points;
        this.phone = phone;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/points/");
        // Both values are appended with no null check, so a null points or phone appears as the
        // text "null" in the path.
        sb.append(points);
        sb.append("/phone/");
        sb.append(phone);
        return sb.toString();
    }
}
