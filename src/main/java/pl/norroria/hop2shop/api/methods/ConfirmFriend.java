/*
 * Builds an authenticated GET request that carries a friend's phone number as a percent-encoded
 * /friendPhone/ segment, with a GenericResponse expected back. The number comes from the
 * constructor and setFriendPhone can replace it until the URL is built.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class ConfirmFriend extends ApiMethod {

    private String friendPhone;

    public ConfirmFriend(String friendPhone) {
        super(Request.RequestMethod.HTTP_GET);
        this.friendPhone = friendPhone;
        this.responseClass = GenericResponse.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/friendPhone/");
        sb.append(encodeSegment(getFriendPhone()));
        return sb.toString();
    }

    /**
     * A leading '+' becomes %2B and a space becomes %20, so "+12 345" is sent as "%2B12%20345". A
     * null number is written as "null".
     */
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

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }
}
