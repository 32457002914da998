/*
 * Declares no methods; it only types the payment code detail presenter.
 */
package co.th.muangthaileasing.mtls.feature.paymentcodedetail.presenter;

public interface PaymentCodeDetailPresenter {
}
