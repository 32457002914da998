/*
 * Login presenter that only stores the view given to its constructor and adds nothing beyond
 * BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.login.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.login.view.LoginView;

public class LoginPresenterImpl extends BasePresenter implements LoginPresenter {

    private LoginView mView;

    public LoginPresenterImpl(LoginView view) {
        mView = view;
    }
}
