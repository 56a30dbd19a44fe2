/*
 * Builds the GET path that asks for verification of a phone number, sets needAuth, and reads the
 * reply as VerifyPhoneResponse.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.VerifyPhoneResponse;

public class VerifyPhone extends ApiMethod {
    private String phone;

    public VerifyPhone(String phone) {
        super(Request.RequestMethod.HTTP_GET);
        this.phone = phone;
        this.responseClass = VerifyPhoneResponse.class;
        this.needAuth = true;
    }


    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 100);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/phone/");
        // The number is read through getPhone when the path is built, so a setPhone call made
        // before that changes the number that is sent.
        sb.append(getPhone());
        return sb.toString();
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
