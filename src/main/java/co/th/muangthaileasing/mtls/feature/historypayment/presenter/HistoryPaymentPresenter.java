/*
 * Marker presenter type for the payment history screen; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.historypayment.presenter;

public interface HistoryPaymentPresenter {

}
