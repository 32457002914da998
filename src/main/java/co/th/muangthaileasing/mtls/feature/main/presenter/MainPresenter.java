/*
 * Marker interface for the main screen's presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.main.presenter;

public interface MainPresenter {
}
