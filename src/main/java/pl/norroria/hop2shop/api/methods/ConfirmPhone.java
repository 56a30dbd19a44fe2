/*
 * Builds an authenticated GET request that sends a uuid value as a percent-encoded /uuid/ segment
 * after the method name and expects a GenericResponse. The value is fixed at construction, since
 * there is no setter.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class ConfirmPhone extends ApiMethod {

    private String uuid;

    public ConfirmPhone(String uuid) {
        super(Request.RequestMethod.HTTP_GET);
        this.uuid = uuid;
        this.responseClass = GenericResponse.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/uuid/");
        sb.append(encodeSegment(uuid));
        return sb.toString();
    }

    /**
     * Letters, digits and '.', '-', '*', '_' pass through unchanged, so a hyphenated uuid is sent
     * as given. A null value is written as "null".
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

}
