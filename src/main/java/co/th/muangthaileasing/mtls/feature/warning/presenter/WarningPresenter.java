/*
 * Declares no methods; WarningPresenterImpl implements it, and WarningFragment builds that
 * implementation.
 */
package co.th.muangthaileasing.mtls.feature.warning.presenter;

public interface WarningPresenter {

}
