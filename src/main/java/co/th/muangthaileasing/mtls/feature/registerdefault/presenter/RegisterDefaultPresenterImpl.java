/*
 * Presenter for the account-details registration step; it keeps the view given to its constructor
 * and adds no behavior. It implements the same RegisterPresenter marker interface as the first
 * step's presenter.
 */
package co.th.muangthaileasing.mtls.feature.registerdefault.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.register.presenter.RegisterPresenter;
import co.th.muangthaileasing.mtls.feature.registerdefault.view.RegisterDefaultView;

public class RegisterDefaultPresenterImpl extends BasePresenter implements RegisterPresenter {
    private RegisterDefaultView mView;

    public RegisterDefaultPresenterImpl(RegisterDefaultView mView) {
        this.mView = mView;
    }
}
