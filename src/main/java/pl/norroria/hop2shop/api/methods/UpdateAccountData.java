/*
 * Collects account fields through setters and turns them into one GET path made of fixed
 * name/value segment pairs, with the reply read as RegisterResponse. The object must be filled in
 * before attachToUrl runs, because the path reads the current field values at build time. Unlike
 * the other calls in this package, the constructor does not set needAuth and leaves the inherited
 * value.
 */
package pl.norroria.hop2shop.api.methods;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.RegisterResponse;

public class UpdateAccountData extends ApiMethod {
    /**
     * Fields hold the raw setter input. The name, lastName and dateOfBirth getters turn an empty
     * string into null before it reaches the path.
     */
    private String name;
    private String lastName;
    private String dateOfBirth;
    private AddAccountData.Sex sex;
    private boolean shareLikes;
    private String phone;
    private boolean showAds;
    private long district;

    public UpdateAccountData() {
        super(Request.RequestMethod.HTTP_GET);
        this.responseClass = RegisterResponse.class;
    }

    public String getName() {
        // An empty name is reported as null, so setName("") ends up as "/name/null" in the path
        // rather than an empty segment.
        return name != null && "".equals(name) ? null : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName != null && "".equals(lastName) ? null : lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth != null && "".equals(dateOfBirth) ? null : dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public AddAccountData.Sex getSex() {
        return sex;
    }

    public void setSex(AddAccountData.Sex sex) {
        this.sex = sex;
    }

    public boolean isShareLikes() {
        return shareLikes;
    }

    public void setShareLikes(boolean shareLikes) {
        this.shareLikes = shareLikes;
    }

    public String getPhone() {
        // Unlike the name getters, phone has no empty-string mapping. An empty phone therefore
        // gives ".../phone//showAds/..." with an empty segment between the slashes.
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public long getDistrict() {
        return district;
    }

    public void setDistrict(long district) {
        this.district = district;
    }

    /**
     * Every segment is always present. Unset strings and sex appear as "null", booleans as "true"
     * or "false", and district as 0 when it was never set.
     */
    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 200);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/name/");
        sb.append(getName());
        sb.append("/lastName/");
        sb.append(getLastName());
        sb.append("/dob/");
        sb.append(getDateOfBirth());
        sb.append("/sex/");
        sb.append(getSex());
        sb.append("/shareLikes/");
        sb.append(shareLikes);
        sb.append("/phone/");
        sb.append(getPhone());
        sb.append("/showAds/");
        sb.append(showAds);
        sb.append("/district/");
        sb.append(district);
        return sb.toString();
    }
}
