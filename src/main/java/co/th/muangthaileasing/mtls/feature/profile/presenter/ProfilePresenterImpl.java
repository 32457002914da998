/*
 * Stores the ProfileView passed to its constructor and declares nothing beyond what BasePresenter
 * provides.
 */
package co.th.muangthaileasing.mtls.feature.profile.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileView;

public class ProfilePresenterImpl extends BasePresenter implements ProfilePresenter {

    private ProfileView mView;

    public ProfilePresenterImpl(ProfileView view) {
        mView = view;
    }

}
