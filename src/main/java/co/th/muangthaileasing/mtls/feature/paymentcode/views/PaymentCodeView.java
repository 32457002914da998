/*
 * Exposes the implementing fragment itself through getActivityContext.
 */
package co.th.muangthaileasing.mtls.feature.paymentcode.views;

public interface PaymentCodeView {
    PaymentCodeFragment getActivityContext();
}
