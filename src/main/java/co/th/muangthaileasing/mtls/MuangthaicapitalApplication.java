/*
 * Application class that sets up process-wide services at startup and tracks whether any activity
 * is visible. onCreate installs crash reporting, stores the application context in a static field
 * and sets the slider image loader. It then registers the activity callbacks, logs an app-open
 * event through AccountService, runs startup initialisation and raises a stored launch count. The
 * callbacks clear a stored profile-unlocked flag when the last started activity stops, and they
 * record the stop time in seconds. A Loan object is kept in memory on the application for screens
 * to share.
 */
package co.th.muangthaileasing.mtls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import application.BaseApplication;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.utils.AccountService;

import crash.CrashReporter;

import startup.AppInitializer;

import ss.com.bannerslider.Slider;

import preferences.AppPreferences;
import helper.SliderImageLoader;

public class MuangthaicapitalApplication extends BaseApplication {

    /**
     * Static so getAppContext works without an instance; it stays null until onCreate assigns it.
     */
    private static Context appContext;

    /**
     * Held only in memory, so it is gone when the process is killed.
     */
    private Loan loan;

    private static final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int openActivityCount = 0;

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            // Starts and stops pair up, so this counts started activities. Moving from one
            // activity to another goes 1 to 2 to 1, because the new one starts before the old one
            // stops, so the count does not reach 0.
            openActivityCount += 1;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            openActivityCount -= 1;

            if (openActivityCount == 0) {
                AppPreferences.getInstance(appContext).putBoolean(
                        "PREF_APP_IS_PROFILE_UNLOCKED", false);
            }

            // Seconds since the epoch, written on every stop and not only the last one.
            Long tsLong = System.currentTimeMillis()/1000;
            AppPreferences.getInstance(appContext).putLong(
                    "PREF_APP_CLOSED_TIMESTAMP", tsLong);

            if (AppPreferences.getInstance(activity).getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false)) {
                Long tsLong2 = System.currentTimeMillis()/1000;
                Long lastClosedTS = AppPreferences.getInstance(activity).getLong(
                        "PREF_APP_CLOSED_TIMESTAMP", 0L);

                if ((tsLong2 - lastClosedTS) > 60) {
                    AppPreferences.getInstance(appContext).putBoolean(
                            "PREF_APP_IS_PROFILE_UNLOCKED", false);
                }
            }
        }

        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }

    public static Context getAppContext() {
        return MuangthaicapitalApplication.appContext;
    }

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReporter.install(this, "https://www.lending-app.example/webservice/crash/report/");

        MuangthaicapitalApplication.appContext = getApplicationContext();

        Slider.init(new SliderImageLoader(getApplicationContext()));
        registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks());
        AccountService.getInstance(getApplicationContext()).logEvent(null, "EVENT_APP_OPEN", "");
        AppInitializer.initialize(getApplicationContext());
        // Read then write: each process start raises the stored count by one, starting from 0 when
        // it is absent.
        int totalCount = AppPreferences.getInstance(getApplicationContext()).getInt("PREF_APP_LAUNCH_COUNT", 0);
        AppPreferences.getInstance(getApplicationContext()).putInt("PREF_APP_LAUNCH_COUNT", totalCount + 1);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
