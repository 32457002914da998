package startup;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * What the app sets up at start.
 */
public class AppInitializer {

    /**
     * Initialises the Facebook SDK; EditProfileFragment reads FacebookSdk.getApplicationContext().
     */
    public static void initialize(Context context) {
        // This must run before any screen reads the Facebook SDK's context.
        FacebookSdk.sdkInitialize(context);
    }
}
