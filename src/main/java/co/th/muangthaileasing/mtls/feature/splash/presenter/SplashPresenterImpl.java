/*
 * Splash presenter that waits 500 milliseconds on an Android CountDownTimer, then tells the view
 * to show the next screen. stopCountDownTimer cancels the wait if it is still pending.
 */
package co.th.muangthaileasing.mtls.feature.splash.presenter;

import android.os.CountDownTimer;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.splash.view.SplashView;

public class SplashPresenterImpl extends BasePresenter implements SplashPresenter {

    private SplashView mView;
    private CountDownTimer mCountdownTimer;

    public SplashPresenterImpl(SplashView splashView){
        mView = splashView;
    }

    @Override
    public void startCountDownTimer() {
        // Total time and tick interval are both 500 ms, so onTick has nothing to do and onFinish
        // does the real work.
        mCountdownTimer = new CountDownTimer(500L, 500L){
            @Override
            public void onFinish() {
                mCountdownTimer = null;
                mView.showNextScreen();
            }

            @Override
            public void onTick(long millisUntilFinished) {}
        };
        mCountdownTimer.start();
    }

    @Override
    public void stopCountDownTimer() {
        // The field is null before start and after finish or cancel, so calling this twice or
        // after the timer has fired does nothing.
        if(mCountdownTimer != null){
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }
}
