/*
 * Declares no methods; ProfileDetailPresenterImpl implements it for the profile detail screen.
 */
package co.th.muangthaileasing.mtls.feature.profiledetail.presenter;

public interface ProfileDetailPresenter {
}
