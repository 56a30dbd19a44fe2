/*
 * Builds an authenticated GET request with no parameters, the base URL plus the method name, and
 * reads the reply as AccountData.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.AccountData;

public class GetAccountData extends ApiMethod {

    public GetAccountData() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = AccountData.class;
        this.needAuth = true;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url).append(getMethodName());
        return sb.toString();
    }
}
