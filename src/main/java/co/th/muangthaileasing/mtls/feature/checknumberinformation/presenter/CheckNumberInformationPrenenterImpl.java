/*
 * A presenter for the screen where the user sets a new password; it holds the view handed in at
 * construction and defines no actions of its own yet.
 */
package co.th.muangthaileasing.mtls.feature.checknumberinformation.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.checknumberinformation.view.CheckNumberInformationView;

public class CheckNumberInformationPrenenterImpl extends BasePresenter implements CheckNumberInformationPresenter {
    private CheckNumberInformationView mView;
    public CheckNumberInformationPrenenterImpl(CheckNumberInformationView view){
        mView = view;
    }
}
