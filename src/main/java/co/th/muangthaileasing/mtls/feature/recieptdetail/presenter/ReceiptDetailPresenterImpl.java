/*
 * Presenter for the receipt detail screen: it only holds the view given to its constructor and
 * adds nothing beyond BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.recieptdetail.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.recieptdetail.views.ReceiptDetailView;

public class ReceiptDetailPresenterImpl  extends BasePresenter implements ReceiptDetailPresenter {

    private ReceiptDetailView mView;

    public ReceiptDetailPresenterImpl(ReceiptDetailView mView) {
        this.mView = mView;
    }
}
