/*
 * Builds a login GET request that carries an e-mail and a password as percent-encoded /email/ and
 * /password/ segments, with a LoginResponse expected back. The constructor sets both values, and
 * the setters can replace them before attachToUrl reads them through the getters. These getters
 * pass empty strings through unchanged, so an empty password gives an empty segment, not "null".
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;

public class Authenticate extends ApiMethod {

    private String email;
    private String password;

    public Authenticate(String email, String password) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = LoginResponse.class;
        this.email = email;
        this.password = password;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/email/");
        sb.append(encodeSegment(getEmail()));
        sb.append("/password/");
        sb.append(encodeSegment(getPassword()));
        return sb.toString();
    }

    /**
     * A literal '+' in a password arrives as %2B because URLEncoder escapes it before the space
     * replacement runs. Only spaces end up as %20.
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
