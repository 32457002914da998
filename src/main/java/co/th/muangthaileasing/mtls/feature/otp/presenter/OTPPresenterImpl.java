/*
 * Presenter for the OTP screen. It only keeps the view passed to its constructor and adds no
 * behaviour of its own.
 */
package co.th.muangthaileasing.mtls.feature.otp.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPView;

public class OTPPresenterImpl extends BasePresenter implements OTPPresenter {

    private OTPView mView;

    public OTPPresenterImpl(OTPView view){
        mView = view;
    }
}
