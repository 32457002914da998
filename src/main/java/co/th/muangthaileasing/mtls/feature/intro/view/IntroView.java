/*
 * Contract for the walkthrough screen, exposing the activity through getActivityContext.
 */
package co.th.muangthaileasing.mtls.feature.intro.view;

public interface IntroView {
    IntroActivity getActivityContext();
}
