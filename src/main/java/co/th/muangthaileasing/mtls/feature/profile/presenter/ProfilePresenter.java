/*
 * Declares no methods; it is only the type that ProfilePresenterImpl implements.
 */
package co.th.muangthaileasing.mtls.feature.profile.presenter;

public interface ProfilePresenter {

}
