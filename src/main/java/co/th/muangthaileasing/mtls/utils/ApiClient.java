package co.th.muangthaileasing.mtls.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.Settings;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import helpers.DeviceSecurity;
import helpers.SslKeyStore;
import preferences.AppPreferences;
import util.AppUtils;

/**
 * Process-wide client for the app's API: posts form parameters and hands the JSON answer, read
 * into a ResponseResult, to the listener on the main thread.
 */
public class ApiClient {

    private static ApiClient instance = null;

    private AsyncHttpClient mClient;
    private boolean mSslSet = false;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface ResponseListener {
        void onStart();
        void onComplete(ResponseResult result);
        void onFailure(String message);
    }

    private ApiClient() {
        mClient = new AsyncHttpClient();
    }

    /**
     * Synchronized so first calls from several threads still share one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }

        return instance;
    }

    /**
     * With the system property api.server set (for example http://127.0.0.1:8080), the scheme,
     * host and port of url are replaced by it and the path and query kept; unset, url is returned
     * as it is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("api.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }

        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }

        int hostStart = url.indexOf("://");
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        // A url with no path after the host becomes the server alone.
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * The server's settings (answered with login, audit and syncAccount) are kept in the
     * preferences under their own names, where the screens read them (pay_before_day,
     * pay_enable_bbl, contact_phone, ...).
     */
    private static void keepSettings(Context context, Settings settings) {
        if (context == null) return;
        AppPreferences prefs = AppPreferences.getInstance(context);
        for (Field field : Settings.class.getFields()) {
            try {
                // Settings' public fields must be int or String. Any other type fails the String
                // cast, which is not caught.
                if (field.getType() == int.class) {
                    prefs.putInt(field.getName(), field.getInt(settings));
                } else {
                    prefs.putString(field.getName(), (String) field.get(settings));
                }
            } catch (IllegalAccessException ignored) {}
        }
    }

    /**
     * The activity is not needed here (callbacks go to the main thread either way), so callers may
     * pass null. Every value of params is sent as its string form.
     */
    public void sendRequest(Activity activity, Context context, String url, Map<String, ?> params, final ResponseListener listener) {
        RequestParams requestParams = new RequestParams();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null values are left out of the request, not sent as "null".
                if (entry.getValue() != null) {
                    requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        // The same credentials, headers and certificate as EditProfileFragment's upload client.
        mClient.setBasicAuth("MTLS_CONNECT", DeviceSecurity.getConnectToken(context));
        // The shared client keeps its headers between calls. addHeader replaces the old value of a
        // name, so each request carries the current language and device id.
        mClient.addHeader("Language", Locale.getDefault().getLanguage());
        mClient.addHeader("UUID", AppUtils.getDeviceId(context));
        if (!mSslSet) {
            // Set before trying, so a certificate that fails to load is not tried again on later
            // requests.
            mSslSet = true;
            try {
                mClient.setSSLSocketFactory(new SslKeyStore(AppUtils.loadRawResource(context, R.raw.mtls)));
            } catch (Exception ignored) {}
        }

        // onStart runs before the request goes out; off the main thread it is posted there first,
        // so it still comes before the answer.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onStart();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        // The handler is bound to the main looper, so onSuccess, onFailure and the listener run on
        // the main thread.
        mClient.post(serverUrl(url), requestParams, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                ResponseResult result = null;
                try {
                    // A null or non-JSON body throws here and leaves result null, which is
                    // reported as a failure below.
                    result = new Gson().fromJson(new String(response, StandardCharsets.UTF_8), ResponseResult.class);
                } catch (Exception ignored) {}

                // Callers read responseCode without a check, so an answer without it is a failure.
                if (result == null || result.responseCode == null) {
                    listener.onFailure("The server sent an answer that could not be read.");
                } else {
                    if (result.responseData != null && result.responseData.settings != null) {
                        // Settings are stored before onComplete, so the listener already reads the
                        // new values.
                        keepSettings(context, result.responseData.settings);
                    }
                    listener.onComplete(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                String message = e != null ? e.getLocalizedMessage() : null;
                if (message == null || message.length() == 0) {
                    // With no message, a 500 answer reads "Connection failed (HTTP 500)."
                    message = "Connection failed (HTTP " + statusCode + ").";
                }
                listener.onFailure(message);
            }
        });
    }
}
