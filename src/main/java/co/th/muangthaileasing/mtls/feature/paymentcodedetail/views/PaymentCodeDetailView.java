/*
 * Exposes the implementing detail fragment itself through getActivityContext.
 */
package co.th.muangthaileasing.mtls.feature.paymentcodedetail.views;

public interface PaymentCodeDetailView {
    PaymentCodeDetailFragment getActivityContext();
}
