package co.th.muangthaileasing.mtls.feature.splash.view;

import android.content.Intent;
import android.os.Bundle;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.intro.view.IntroActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.splash.presenter.SplashPresenterImpl;

import preferences.AppPreferences;

/**
 * Launcher screen. After the presenter's short timer it opens the onboarding pages until they have
 * been seen once, and the main screen after that.
 */
public class SplashActivity extends BaseActivity<SplashPresenterImpl> implements SplashView {

    @Override
    public SplashPresenterImpl getPresenter() {
        // Each call builds a new presenter on this view.
        return new SplashPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer runs only while this screen is in front, so leaving it does not open the next
        // screen in the background; coming back starts it again.
        mPresenter.startCountDownTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopCountDownTimer();
    }

    @Override
    public void showNextScreen() {
        // IntroActivity sets this flag when its pages are left.
        boolean onboardingShown = AppPreferences.getInstance(this).getBoolean("PREF_APP_ONBOARDING_SHOWN", false);
        Intent intent;
        if (onboardingShown) {
            intent = new Intent(this, MainActivity.class);
            // Opened from a notification while the app runs, a MainActivity below is replaced, so
            // the new one reads the stored notification type when it is created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Extras this screen was started with (for example a payment return) are MainActivity's
            // to read; a notification's target is kept in preferences instead.
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
        } else {
            // The intro gets no extras; what this screen was started with is not passed on.
            intent = new Intent(this, IntroActivity.class);
        }
        startActivity(intent);
        // Finished so that Back from the next screen does not return to the splash.
        finish();
    }
}
