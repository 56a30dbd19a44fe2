/*
 * Builds a GET request that signs in with an external id and token, sent as percent-encoded /id/
 * and /token/ segments after the method name, with a LoginResponse expected back. The setters can
 * replace either value before the URL is built, since attachToUrl reads them through the getters.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;

public class AuthenticateFacebook extends ApiMethod {

    private String id;
    private String token;

    public AuthenticateFacebook(String id, String token) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = LoginResponse.class;
        this.id = id;
        this.token = token;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/id/");
        sb.append(encodeSegment(getId()));
        sb.append("/token/");
        sb.append(encodeSegment(getToken()));
        return sb.toString();
    }

    /**
     * Characters such as '/', '=' and '+' in a token are escaped to %2F, %3D and %2B, which keeps
     * the token inside one path segment. A null value is written as the text "null".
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
