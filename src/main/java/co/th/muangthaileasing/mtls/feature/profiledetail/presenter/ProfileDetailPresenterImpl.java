/*
 * Keeps a reference to the profile detail view and adds nothing else to BasePresenter; the
 * fragment builds it through getPresenter, passing itself as the view.
 */
package co.th.muangthaileasing.mtls.feature.profiledetail.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.profiledetail.views.ProfileDetailView;

public class ProfileDetailPresenterImpl extends BasePresenter implements ProfileDetailPresenter{
    /**
     * Assigned once in the constructor and read nowhere else in this class.
     */
    private ProfileDetailView mView;

    public ProfileDetailPresenterImpl(ProfileDetailView mView) {
        this.mView = mView;
    }
}
