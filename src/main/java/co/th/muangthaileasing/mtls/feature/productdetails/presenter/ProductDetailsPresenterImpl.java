/*
 * Presenter for the product details screen; it stores the view passed to its constructor and
 * declares no methods of its own.
 */
package co.th.muangthaileasing.mtls.feature.productdetails.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.productdetails.views.ProductDetailsView;

public class ProductDetailsPresenterImpl extends BasePresenter implements ProductDetailsPresenter {
    private ProductDetailsView mView;

    public ProductDetailsPresenterImpl(ProductDetailsView view) {
        this.mView = view;
    }
}
