/*
 * Builds an authenticated GET request that appends a category id, unencoded, as a /category/
 * segment after the method name. The reply is read as an OnlyMessagesGenericMethodResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.OnlyMessagesGenericMethodResponse;

public class CategorySelected extends ApiMethod {

    private long id;

    public CategorySelected(long id) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = OnlyMessagesGenericMethodResponse.class;
        this.needAuth = true;
        this.id = id;
    }

    @Override
    protected String attachToUrl(String url) {
        // The extra 40 characters only set the starting capacity; StringBuilder grows if the
        // method name and id need more.
        StringBuilder sb = new StringBuilder(url.length() + 40);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/category/");
        sb.append(id);
        return sb.toString();
    }
}
