/*
 * Presenter for the payment code detail screen: it stores the view given to its constructor and
 * adds no behaviour of its own beyond BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.paymentcodedetail.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.paymentcodedetail.views.PaymentCodeDetailView;

public class PaymentCodeDetailPresenterImpl extends BasePresenter implements PaymentCodeDetailPresenter {
    private PaymentCodeDetailView mView;

    public PaymentCodeDetailPresenterImpl(PaymentCodeDetailView view) {
        super();
        mView = view;
    }
}
