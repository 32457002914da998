/*
 * Presenter for the payment code screen: it keeps the view passed to its constructor and adds no
 * behaviour of its own beyond what BasePresenter provides.
 */
package co.th.muangthaileasing.mtls.feature.paymentcode.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.paymentcode.views.PaymentCodeView;

public class PaymentCodePresenterImpl extends BasePresenter implements PaymentCodePresenter {
    private PaymentCodeView mView;

    public PaymentCodePresenterImpl(PaymentCodeView view) {
        super();
        mView = view;
    }
}
