/*
 * Declares no methods; it only types the presenter that PaymentCodePresenterImpl implements.
 */
package co.th.muangthaileasing.mtls.feature.paymentcode.presenter;

public interface PaymentCodePresenter {
}
