package co.th.muangthaileasing.mtls.feature.product.views;

/**
 * Contract the product screen exposes to its presenter.
 */
public interface ProductView {

    ProductFragment getActivityContext();
}
