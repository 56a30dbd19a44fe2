/*
 * Builds an authenticated GET request that sends a code as a percent-encoded /code/ segment and
 * reads the reply as a SimpleResponse. The inherited justString flag is switched on in the
 * constructor, before any URL is built.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;

public class GetHTML extends ApiMethod {

    private String what;

    public GetHTML(String what) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = SimpleResponse.class;
        this.needAuth = true;
        // GetHTML declares no justString field of its own, so this sets the same inherited field
        // that this.justString would reach.
        super.justString = true;
        this.what = what;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/code/");
        sb.append(encodeSegment(what));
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
