package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import co.th.muangthaileasing.mtls.models.User;

/**
 * The app's SharedPreferences store: typed values with a default, and the logged-in User kept as
 * JSON.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "mtls_preferences";

    private final SharedPreferences mPreferences;

    private AppPreferences(Context context) {
        // The application context keeps a caller's activity from being held here.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A light wrapper over the application's preferences file; Android caches the file itself.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * The same as getInstance.
     */
    public static AppPreferences get(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * A null value removes the key, so later reads of any type get their default.
     */
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * The stored user, or an empty User (not logged in) when none was stored yet, since callers
     * call isLoggedIn on the result directly.
     */
    public User getUser(String key) {
        // A key written with another type makes getString throw ClassCastException.
        String json = mPreferences.getString(key, null);
        if (json == null) {
            return new User();
        }
        // JSON that does not parse makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(json, User.class);
    }

    public void putUser(String key, User user) {
        // A null user is stored as the text null, which getUser reads back as null, not as an
        // empty User.
        mPreferences.edit().putString(key, new Gson().toJson(user)).apply();
    }
}
