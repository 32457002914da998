package helpers;

import android.content.Context;

import util.AppUtils;

/**
 * The per-device token sent in the MTLS_CONNECT header.
 */
public class DeviceSecurity {

    /**
     * The SHA-256 hex of this installation's device id, so one device always sends the same
     * token.
     */
    public static String getConnectToken(Context context) {
        // Computed on every call; the token changes only when the device id does.
        return new PasswordHasher().hash(AppUtils.getDeviceId(context));
    }
}
