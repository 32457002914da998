/*
 * Marker interface for the payment screen's presenter; it declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.profilepayment.presenter;

public interface ProfilePaymentPresenter {
}
