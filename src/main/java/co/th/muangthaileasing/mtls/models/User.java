/*
 * Member profile that AccountService serializes into AppPreferences and replaces after account or
 * e-receipt sync. Its phone helpers strip non-digits and take the last six digits. isLoggedIn
 * compares this object's session with the session stored in preferences.
 */
package co.th.muangthaileasing.mtls.models;

import android.content.Context;

import java.io.Serializable;

import preferences.AppPreferences;

public class User implements Serializable {
    public int memberid;
    public int ereceipt;

    public String username;
    public String session;
    public String gender;
    public String firstname;
    public String lastname;
    public String idcard;
    public String phone;
    public String email;
    public String birthdate;
    public int notificationscount;

    /**
     * @return The phone number clean up all symbols except numbers
     */
    public String getCleanPhoneNumber() {
        if (phone != null) {
            // \D matches any non-digit, so "+66 (81) 234" becomes "6681234".
            return phone.replaceAll("[\\D]", "");
        }

        return null;
    }

    /**
     * @return The last six digits of a phone number
     */
    public String getPhoneNumberSixDigits() {
        if (phone != null) {
            String clean = getCleanPhoneNumber();

            // Needs more than six digits: "081-234-5678" cleans to "0812345678" and gives
            // "345678", while exactly six digits returns null.
            if (clean.length() > 6) {
                return clean.substring(clean.length() - 6);
            }
        }

        return null;
    }

    public boolean isLoggedIn(Context context) {
        String sid = AppPreferences.getInstance(context).getString("PREF_APP_USER_ACCOUNT_SESSION", null);
        // A missing or empty stored session means not logged in; a null session here never equals
        // a non-empty stored one.
        if (sid != null && sid.length() > 0) {
            if (sid.equals(session)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Fields are joined with commas, and a null field prints as "null".
        return this.memberid + "," + this.username + "," + this.firstname + "," + this.lastname + "," + this.idcard + "," + this.email + "," + this.phone;
    }
}
