package util;

import android.content.Context;
import android.util.Patterns;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import preferences.AppPreferences;

/**
 * Shared formatting, validation and device helpers used by the screens.
 */
public class AppUtils {

    /**
     * This is the preference key that holds the id. Renaming it gives every existing installation
     * a new id.
     */
    private static final String PREF_DEVICE_UUID = "PREF_APP_DEVICE_UUID";

    /**
     * Rewrites a date text from one pattern to another, e.g. "2024-03-05" from "yyyy-MM-dd" to
     * "dd-MM-yyyy" gives "05-03-2024". Text that does not parse is returned as given (null as "").
     */
    public static String convertDateFormat(String inputPattern, String outputPattern, String date) {
        try {
            // Locale.US keeps month names and digits the same on every device. SimpleDateFormat is
            // lenient by default, so "2024-13-05" rolls over to 2025-01-05 instead of failing.
            Date parsed = new SimpleDateFormat(inputPattern, Locale.US).parse(date);
            return new SimpleDateFormat(outputPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            // A null date also ends here, because parse(null) throws.
            return date != null ? date : "";
        }
    }

    public static String getDateStringFormat(String inputPattern, String outputPattern, String date) {
        return convertDateFormat(inputPattern, outputPattern, date);
    }

    private static String format(String pattern, double value) {
        // US symbols keep "," for grouping and "." for decimals whatever the device locale.
        // Rounding is DecimalFormat's default half-even, so 0.125 gives "0.12" and 0.135 gives
        // "0.14".
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * An amount with grouping and two decimals, e.g. 5000 gives "5,000.00".
     */
    public static String formatAmount(int value) {
        return format("#,##0.00", value);
    }

    /**
     * A balance with grouping and two decimals, e.g. 1234.5 gives "1,234.50".
     */
    public static String formatBalance(float value) {
        // The float widens to double first. 0.1f becomes 0.1000000015 and still prints "0.10".
        return format("#,##0.00", value);
    }

    /**
     * A decimal with grouping and two decimals, e.g. 1234.567 gives "1,234.57".
     */
    public static String formatDecimal(double value) {
        return format("#,##0.00", value);
    }

    /**
     * Whole money with grouping, e.g. 12345 gives "12,345".
     */
    public static String formatMoney(int value) {
        return format("#,##0", value);
    }

    /**
     * Whole money with grouping and the baht sign, e.g. 12345 gives "฿12,345".
     */
    public static String formatMoneyWithSign(int value) {
        return "\u0e3f" + formatMoney(value);
    }

    /**
     * A number with grouping and at most two decimals, e.g. 12345 gives "12,345" and 10.5 gives
     * "10.5".
     */
    public static String formatNumber(double value) {
        // "##" drops trailing zeros, so 3.0 gives "3" and 10.50 gives "10.5".
        return format("#,##0.##", value);
    }

    /**
     * Digits only, so "1500" passes and "1,500.00", "-2" or "" do not.
     */
    public static boolean isNumeric(String text) {
        // There is no length limit. "99999999999" passes although it does not fit in an int.
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters, digits and underscores only.
     */
    public static boolean isValidUsername(String username) {
        // Only ASCII letters pass, so a name in Thai script fails.
        return username != null && username.matches("[A-Za-z0-9_]+");
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same for this
     * installation.
     */
    public static String getDeviceId(Context context) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        String id = preferences.getString(PREF_DEVICE_UUID, null);
        // A new id is made only when none is stored. Clearing the preferences gives the
        // installation a new id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.putString(PREF_DEVICE_UUID, id);
        }
        return id;
    }

    public static float dpToPx(float dp, Context context) {
        // The result is a float and is not rounded. With density 2.0, 16 dp gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A greeting for the time of day, shown as the profile's title above the user's name.
     */
    public static String getNavTitle(Context context) {
        // This uses the device's default time zone. 11:59 is morning, 12:00 afternoon and 18:00
        // evening.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            return "Good morning";
        } else if (hour < 18) {
            return "Good afternoon";
        }
        return "Good evening";
    }

    public static InputStream loadRawResource(Context context, int resId) {
        // The caller must close the stream. An unknown resId throws Resources.NotFoundException.
        return context.getResources().openRawResource(resId);
    }
}
