/*
 * Singleton that sends account requests through ApiClient: logout, audit events, account sync, the
 * e-receipt setting and push-token registration. Each request reads the stored User from
 * AppPreferences to get the member id, builds a form parameter map and posts it. When the answer
 * has errorCode 0, the returned data is written back to preferences before the listener is told
 * the outcome. The Context passed to the first getInstance call is kept in a static field and used
 * for every later preference read and request. Only logout keeps its listener in a field, and the
 * audit failure path reads that field too.
 */
package co.th.muangthaileasing.mtls.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;

import java.util.HashMap;

import preferences.AppPreferences;

public class AccountService {
    /**
     * Set once, by the first getInstance call; every preference access and request in this class
     * uses it.
     */
    private static Context appContext;
    /**
     * Callback of the pending logout; it is null when no logout waits for an answer.
     */
    private LogoutListener logoutListener;

    /**
     * Created lazily by getInstance.
     */
    private static AccountService instance = null;

    public interface LogoutListener {
        void didLogout( boolean success );
    }

    public interface PushSyncListener {
        void didSyncPushNotification( boolean success );
    }

    public interface ReceiptSyncListener {
        void didSyncReceipt( boolean success );
    }

    public interface AccountSyncListener {
        void didSyncAccount( boolean success );
    }

    /**
     * The context argument is not stored here; getInstance stores it in appContext.
     */
    private AccountService(Context context) {

    }

    /**
     * Upper-cases only the first character: "maker" gives "Maker", "ACME" is returned unchanged,
     * and null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);

        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static AccountService getInstance(Context context) {
        // The first call wins: later calls return the same instance and ignore their context, and
        // the first context stays in a static field from then on.
        if (instance == null) {
            instance = new AccountService(context);
            appContext = context;
        }

        return instance;
    }

    /**
     * The listener is stored on the singleton, so a second logout before completion redirects the
     * first callback; once the logout is answered it is let go.
     */
    public void logout( Activity activity, LogoutListener listener ) {
        logoutListener = listener;

        // An unset push token is sent as an empty string.
        String pushToken = AppPreferences.getInstance(appContext).getString("PREF_PUSH_NOTI", "");
        // A stored user must exist, because its memberid is read without a null check.
        User user = AppPreferences.getInstance(appContext).getUser("PREF_APP_USER_ACCOUNT");

        HashMap<String, String> params = new HashMap<>();

        params.put("token", pushToken);
        params.put("memberid", user.memberid + "");
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(activity, appContext, "https://www.mobile-api.example/webservice/api/logout", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseResult result) {
                // errorCode 0 reports true and any other code reports false; result and its
                // responseCode are read without null checks.
                if (result.responseCode.errorCode == 0) {
                    if (AccountService.this.logoutListener == null) {
                        // Returning here skips the reset below, but the field is already null in
                        // that case.
                        return;
                    }

                    AccountService.this.logoutListener.didLogout(true);
                } else {
                    if (AccountService.this.logoutListener == null) {
                        return;
                    }

                    AccountService.this.logoutListener.didLogout(false);
                }
                // Clearing the field after answering keeps a later audit failure from calling the
                // same listener.
                AccountService.this.logoutListener = null;
            }

            @Override
            public void onFailure(String message) {
                if (AccountService.this.logoutListener == null) {
                    return;
                }

                AccountService.this.logoutListener.didLogout(false);
                AccountService.this.logoutListener = null;
            }
        });
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the maker's name: manufacturer "maker" with model "Maker X1" gives
        // "Maker X1", and with model "X1" gives "Maker X1". The comparison ignores case.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Sends an audit event with foreign id 0.
     */
    public void logEvent(Activity activity, String event, String information) {
        logEventWithForeignId(activity, event, information, 0);
    }

    public void logEventWithForeignId(Activity activity, String event, String information, int foreignId) {
        HashMap<String, String> params = new HashMap<>();

        // If anything in this block throws, the map keeps only the keys put before that point, and
        // the request is still sent.
        try {
            User user = AppPreferences.getInstance(appContext).getUser("PREF_APP_USER_ACCOUNT");

            params.put("event", event);
            params.put("information", information);
            params.put("foreign_id", foreignId + "");
            params.put("member_id", user.memberid + "");
            params.put("device", "ANDROID");
            params.put("model", getDeviceName());
            // The version code and name are fixed strings here, not read from the build.
            params.put("version_code", "237");
            params.put("version_name", "2.3.7");
        } catch(Exception ex) {
        }

        // A completed answer is ignored, whatever its code; only a failure has an effect.
        ApiClient.getInstance().sendRequest(activity, appContext, "https://www.mobile-api.example/webservice/api/audit", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseResult result) {
            }

            @Override
            public void onFailure(String message) {
                // An audit failure calls a logout listener still waiting for its answer with false.
                if (AccountService.this.logoutListener == null) {
                    return;
                }

                // The field is left set here, so the logout's own answer still reaches the same
                // listener afterwards.
                AccountService.this.logoutListener.didLogout(false);
            }
        });
    }

    public void syncAccount( Activity activity, AccountSyncListener listener ) {
        // As elsewhere, a stored user must exist for memberid to be read.
        User user = AppPreferences.getInstance(appContext).getUser("PREF_APP_USER_ACCOUNT");

        HashMap<String, String> params = new HashMap<>();
        params.put("memberid", user.memberid + "");
        params.put("device", "ANDROID");

        // Passes null as the activity to ApiClient, unlike the other requests.
        ApiClient.getInstance().sendRequest(null, appContext, "https://www.mobile-api.example/webservice/api/syncAccount", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseResult result) {
                if (result.responseCode.errorCode == 0) {
                    // The returned user replaces the stored one before the listener is called, so
                    // the listener sees the new profile when it reads from preferences.
                    AppPreferences.getInstance(appContext).putUser("PREF_APP_USER_ACCOUNT", result.responseData.user);

                    // A null listener is allowed; the stored user is still updated.
                    if (listener == null) {
                        return;
                    }

                    listener.didSyncAccount(true);
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.didSyncAccount(false);
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener == null) {
                    return;
                }

                listener.didSyncAccount(false);
            }
        });
    }

    public void syncEreceipt( Activity activity, int enabled, ReceiptSyncListener listener ) {
        User user = AppPreferences.getInstance(appContext).getUser("PREF_APP_USER_ACCOUNT");

        HashMap<String, String> params = new HashMap<>();
        params.put("memberid", user.memberid + "");
        // enabled is sent as its decimal string; for example, 1 becomes "1".
        params.put("enabled", enabled + "");
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(activity, appContext, "https://www.mobile-api.example/webservice/api/putEreceipt", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseResult result) {
                if (result.responseCode.errorCode == 0) {
                    // On success the stored user is replaced by the one returned, as in
                    // syncAccount.
                    AppPreferences.getInstance(appContext).putUser("PREF_APP_USER_ACCOUNT", result.responseData.user);

                    if (listener == null) {
                        return;
                    }

                    listener.didSyncReceipt(true);
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.didSyncReceipt(false);
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener == null) {
                    return;
                }

                listener.didSyncReceipt(false);
            }
        });
    }

    public void syncPushToken( Activity activity, int enabled, PushSyncListener listener ) {
        // Sends the token that onNewToken saved; if none was saved, it sends an empty string.
        String pushToken = AppPreferences.getInstance(appContext).getString("PREF_PUSH_NOTI", "");
        User user = AppPreferences.getInstance(appContext).getUser("PREF_APP_USER_ACCOUNT");

        HashMap<String, String> params = new HashMap<>();

        params.put("token", pushToken);
        params.put("memberid", user.memberid + "");
        // Both os and device are sent as "ANDROID".
        params.put("os", "ANDROID");
        params.put("enabled", enabled + "");
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(activity, appContext, "https://www.mobile-api.example/webservice/api/putPushToken", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ResponseResult result) {
                if (result.responseCode.errorCode == 0) {
                    // Stores the server's push status under PREF_PUSH_NOTI_ENABLED; onNewToken
                    // reads it to decide which enabled value to resend.
                    AppPreferences.getInstance(appContext).putInt("PREF_PUSH_NOTI_ENABLED", result.responseData.devicepushstatus);

                    if (listener == null) {
                        return;
                    }

                    listener.didSyncPushNotification(true);
                } else {
                    if (listener == null) {
                        return;
                    }

                    listener.didSyncPushNotification(false);
                }
            }

            @Override
            public void onFailure(String message) {
                if (listener == null) {
                    return;
                }

                listener.didSyncPushNotification(false);
            }
        });
    }
}
