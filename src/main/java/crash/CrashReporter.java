package crash;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import co.th.muangthaileasing.mtls.utils.ApiClient;

/**
 * Posts an uncaught exception to the crash url, then hands it on to the handler that was there
 * before.
 */
public class CrashReporter {

    private static final int TIMEOUT_MS = 5000;

    public static void install(final Application application, final String url) {
        // Read before the new handler is set, so the crash can still be handed on to the earlier
        // one.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    // The process is going down, so the post runs right here, on the crashing
                    // thread, even when that is the main thread.
                    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
                    // With the lax thread policy, network use on the main thread does not throw
                    // NetworkOnMainThreadException here.
                    post(ApiClient.serverUrl(url), application.getPackageName(), throwable);
                } catch (Throwable ignored) {
                    // A report that cannot be sent must not hide the crash itself.
                }
                // With no earlier handler, nothing more is done after the report.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * A form post of the app package, device model and stack trace.
     */
    private static void post(String url, String packageName, Throwable throwable) throws Exception {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));

        String body = "device=ANDROID"
                + "&app=" + URLEncoder.encode(packageName, "UTF-8")
                + "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
                + "&stacktrace=" + URLEncoder.encode(trace.toString(), "UTF-8");
        // The encoded body is ASCII, so its byte count equals its length in characters.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 5,000 ms, so an unreachable server delays the
            // hand-on and does not hang it.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is known in advance, so the body goes out with a Content-Length and is
            // not chunked.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            // Reading the code completes the exchange before the process ends.
            connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
