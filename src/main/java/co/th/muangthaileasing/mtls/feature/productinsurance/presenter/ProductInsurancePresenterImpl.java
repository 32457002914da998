/*
 * Presenter for the insurance product list; it stores the view passed to its constructor and
 * declares no methods of its own.
 */
package co.th.muangthaileasing.mtls.feature.productinsurance.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.productinsurance.views.ProductInsuranceView;

public class ProductInsurancePresenterImpl extends BasePresenter implements ProductInsurancePresenter {
    private ProductInsuranceView mView;

    public ProductInsurancePresenterImpl(ProductInsuranceView view) {
        this.mView = view;
    }
}
