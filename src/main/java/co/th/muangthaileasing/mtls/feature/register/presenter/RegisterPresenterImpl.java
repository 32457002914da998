/*
 * Presenter for the first registration step; it only keeps the view handed to its constructor and
 * adds no behavior of its own.
 */
package co.th.muangthaileasing.mtls.feature.register.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.register.view.RegisterView;

public class RegisterPresenterImpl extends BasePresenter implements RegisterPresenter {
    private RegisterView mView;

    public RegisterPresenterImpl(RegisterView mView) {
        this.mView = mView;
    }
}
