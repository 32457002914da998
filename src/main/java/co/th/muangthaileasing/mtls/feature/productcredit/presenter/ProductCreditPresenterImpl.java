/*
 * Presenter that stores the ProductCreditView given to its constructor in mView; it declares no
 * methods beyond those inherited from BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.productcredit.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.productcredit.views.ProductCreditView;

public class ProductCreditPresenterImpl extends BasePresenter implements ProductCreditPresenter {
    private ProductCreditView mView;

    public ProductCreditPresenterImpl(ProductCreditView pView) {
        mView = pView;
    }




}
