/*
 * Presenter for the profile payment code screen: it only keeps the view passed to its constructor
 * and adds nothing beyond BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.profileqrcode.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.profileqrcode.views.ProfileQRCodeView;

public class ProfileQRCodePresenterImpl extends BasePresenter implements ProfileQRCodePresenter{

    private ProfileQRCodeView mView;

    public ProfileQRCodePresenterImpl(ProfileQRCodeView view) {
        mView = view;
    }
}
