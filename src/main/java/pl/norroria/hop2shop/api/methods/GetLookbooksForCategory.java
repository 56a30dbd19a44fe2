/*
 * Builds an authenticated GET request that appends a category id as a /category/ segment after the
 * method name, with the reply read as a LookbooksResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;

public class GetLookbooksForCategory extends ApiMethod {

    private long category;

    public GetLookbooksForCategory(long category) {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = LookbooksResponse.class;
        this.needAuth = true;
        this.category = category;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        // Reads the value through the getter, so a call to setCategory changes the next URL built.
        // The id goes in as plain decimal text.
        sb.append("/").append("category").append("/").append(getCategory());
        return sb.toString();
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }
}
