/*
 * Builds an authenticated GET request that sends a card's name, code and format as /name/, /code/
 * and /format/ path segments after the method name, with a GenericResponse expected back. All
 * three values are fixed by the constructor and percent-encoded when the URL is built.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.Request;

public class AddCard extends ApiMethod {

    private String name;
    private String code;
    private String format;

    public AddCard(String name, String code, String format) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = GenericResponse.class;
        this.needAuth = true;
        this.name = name;
        this.code = code;
        this.format = format;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/name/");
        sb.append(encodeSegment(name));
        sb.append("/code/");
        sb.append(encodeSegment(code));
        sb.append("/format/");
        sb.append(encodeSegment(format));
        return sb.toString();
    }

    /**
     * A null argument comes back as null, which StringBuilder.append writes as the text "null".
     * Spaces become %20 instead of the form-style '+'.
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
