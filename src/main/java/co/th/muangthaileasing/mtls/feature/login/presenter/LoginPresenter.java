/*
 * Marker interface for the login screen's presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.login.presenter;

public interface LoginPresenter {
}
