/*
 * Empty presenter contract for the product screen; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.product.presenter;

public interface ProductPresenter {

}
