/*
 * Marker interface for the second registration step; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.registerdefault.presenter;

public interface RegisterDefaultPresenter {
}
