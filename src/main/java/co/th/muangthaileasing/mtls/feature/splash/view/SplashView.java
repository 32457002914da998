package co.th.muangthaileasing.mtls.feature.splash.view;

/**
 * What the splash presenter's timer calls when it runs out.
 */
public interface SplashView {
    /**
     * Called when the presenter's timer runs out; the splash then opens the next screen and
     * finishes.
     */
    void showNextScreen();
}
