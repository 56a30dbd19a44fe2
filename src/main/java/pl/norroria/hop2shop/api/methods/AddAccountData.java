/*
 * Builds an account-registration request as a GET whose values travel as /key/value path segments
 * after the method name, with a RegisterResponse expected back. Callers fill the fields through
 * setters, and attachToUrl then reads most of them back through the getters. Several getters turn
 * empty strings into null, and that shapes what is sent. Text values pass through encodeSegment,
 * while sex and district are appended unencoded.
 */
package pl.norroria.hop2shop.api.methods;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Random;

import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.Request;
import pl.norroria.hop2shop.api.responseobjects.RegisterResponse;

public class AddAccountData extends ApiMethod {

    public static final SimpleDateFormat DOB_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    private String name;
    /**
     * Defaults to "-" so the lastName segment has a value even when no last name is set. Unlike
     * the other text getters, getLastName passes an empty string through unchanged.
     */
    private String lastName = "-";
    private String email;
    private String dateOfBirth;
    private Sex sex = Sex.WOMAN;
    private String phoneNumber = "";
    private String fbid;
    private String password;
    /**
     * Sent as the district segment unless it is set to -1, so a request that never calls
     * setDistrict still carries this default.
     */
    private long district = 1361L;

    public AddAccountData() {
        super(Request.RequestMethod.HTTP_GET);
        Random r = new Random();
        // Replaces the empty initial phone value with a random one. The bound excludes 999999 and
        // there is no zero padding, so a draw of 42 gives "99942" and the longest possible value
        // is "999999998".
        this.phoneNumber = "999" + r.nextInt(999999);
        this.responseClass = RegisterResponse.class;
    }

    @Override
    protected String attachToUrl(String url) {
        StringBuilder sb = new StringBuilder(url.length() + 200);
        sb.append(url);
        sb.append(getMethodName());
        sb.append("/password/");
        sb.append(encodeSegment(getPassword()));
        sb.append("/firstName/");
        sb.append(encodeSegment(getName()));
        sb.append("/lastName/");
        sb.append(encodeSegment(getLastName()));
        sb.append("/email/");
        sb.append(encodeSegment(getEmail()));
        sb.append("/dob/");
        sb.append(encodeSegment(getDateOfBirth()));
        sb.append("/sex/");
        sb.append(getSex().toString());
        sb.append("/phone/");
        sb.append(encodeSegment(getPhoneNumber()));
        // Tests the field itself, not the getter. Null leaves the fid segment out, but an empty
        // string still adds "/fid/" followed by nothing.
        if (fbid != null) {
            sb.append("/fid/");
            sb.append(encodeSegment(getFbid()));
        }
        if (district != -1L) {
            sb.append("/district/");
            sb.append(district);
        }
        return sb.toString();
    }

    /**
     * URLEncoder does form encoding, which writes a space as '+'. Swapping that for %20 gives
     * path-style spaces, so "Anna Maria" becomes "Anna%20Maria". A literal '+' was already escaped
     * to %2B and is not touched. UTF-8 support is required of every Java runtime, so the catch
     * only wraps a checked exception.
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

    public String getName() {
        // Empty strings come back as null here, and encodeSegment returns null unchanged, so
        // StringBuilder writes an empty name as "/firstName/null". The email, password, phone and
        // date getters work the same way.
        return name != null && name.isEmpty() ? null : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email != null && email.isEmpty() ? null : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password != null && password.isEmpty() ? null : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber != null && phoneNumber.isEmpty() ? null : phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth != null && dateOfBirth.isEmpty() ? null : dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public String getFbid() {
        return fbid;
    }

    public void setFbid(String fbid) {
        this.fbid = fbid;
    }

    public long getDistrict() {
        return district;
    }

    public void setDistrict(long district) {
        this.district = district;
    }

    public static enum Sex {
        MAN {
            @Override
            public String toString() {
                return this.name();
            }
        },
        WOMAN {
            @Override
            public String toString() {
                return this.name();
            }
        };

        /**
         * Only the exact lowercase string "female" gives WOMAN. "Female", null or any other value
         * gives MAN.
         */
        public static Sex fromString (String fbGander) {
        	return "female".equals(fbGander) ? WOMAN : MAN;
        }
    }
}
