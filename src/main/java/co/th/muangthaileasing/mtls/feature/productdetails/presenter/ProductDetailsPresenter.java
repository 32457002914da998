/*
 * Marker contract for the product details presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.productdetails.presenter;

public interface ProductDetailsPresenter {

}
