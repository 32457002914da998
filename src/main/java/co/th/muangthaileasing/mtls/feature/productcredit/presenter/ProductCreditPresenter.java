/*
 * Empty presenter contract for the credit product list; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.productcredit.presenter;

public interface ProductCreditPresenter {

}
