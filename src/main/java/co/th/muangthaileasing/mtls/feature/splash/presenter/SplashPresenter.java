/*
 * Contract for a splash presenter that starts and cancels a countdown timer.
 */
package co.th.muangthaileasing.mtls.feature.splash.presenter;

public interface SplashPresenter {
    void startCountDownTimer();
    void stopCountDownTimer();
}
