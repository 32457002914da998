/*
 * Marker presenter type for the walkthrough screen; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.intro.presenter;

public interface IntroPresenter {
}
