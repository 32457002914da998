/*
 * Lets the intro profile presenter reach its hosting activity.
 */
package co.th.muangthaileasing.mtls.feature.introprofile.view;

public interface IntroView {
        IntroProfileActivity getActivityContext();
}
