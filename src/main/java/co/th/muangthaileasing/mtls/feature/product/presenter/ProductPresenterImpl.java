/*
 * Presenter that stores the ProductView given to its constructor in mView and adds no methods
 * beyond those inherited from BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.product.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.product.views.ProductView;

public class ProductPresenterImpl extends BasePresenter implements ProductPresenter {
    private ProductView mView;

    public ProductPresenterImpl(ProductView pView) {
        mView = pView;
    }


}
