/*
 * Presenter for the profile-edit screen that only stores the view passed to its constructor; it
 * adds no behaviour beyond what it inherits from BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.profileedit.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.profileedit.views.EditProfileView;

public class EditProfilePresenterImpl extends BasePresenter implements EditProfilePresenter {

    private EditProfileView mView;

    public EditProfilePresenterImpl(EditProfileView view) {
        mView = view;
    }
}
