/*
 * Marker contract for the insurance product list presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.productinsurance.presenter;

public interface ProductInsurancePresenter {

}
