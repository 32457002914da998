/*
 * Forgot-password presenter that only keeps the view passed to its constructor and adds no
 * requests or logic of its own.
 */
package co.th.muangthaileasing.mtls.feature.forgotpassword.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.forgotpassword.view.ForgotPasswordView;

public class ForgotPasswordPresenterImpl extends BasePresenter implements ForgotPasswordPresenter{

    private ForgotPasswordView mView;

    public ForgotPasswordPresenterImpl(ForgotPasswordView mView) {
        this.mView = mView;
    }



}
