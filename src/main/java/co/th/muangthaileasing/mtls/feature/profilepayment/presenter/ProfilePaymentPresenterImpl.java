/*
 * Presenter for the payment screen: it only stores the view passed to its constructor and declares
 * no other members of its own.
 */
package co.th.muangthaileasing.mtls.feature.profilepayment.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.profilepayment.views.ProfilePaymentView;

public class ProfilePaymentPresenterImpl extends BasePresenter implements ProfilePaymentPresenter {
    private ProfilePaymentView mView;

    public ProfilePaymentPresenterImpl(ProfilePaymentView view) {
        mView = view;
    }
}
