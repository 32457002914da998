/*
 * Presenter for the payment history screen that only stores the view passed to its constructor and
 * adds no behaviour of its own.
 */
package co.th.muangthaileasing.mtls.feature.historypayment.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.historypayment.views.HistoryPaymentView;

public class HistoryPaymentPresenterImpl extends BasePresenter implements HistoryPaymentPresenter {

    private HistoryPaymentView mView;
    public HistoryPaymentPresenterImpl(HistoryPaymentView view) {
        this.mView = view;
    }

}
