/*
 * Marker interface for the registration presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.register.presenter;

public interface RegisterPresenter {
}
