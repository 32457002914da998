/*
 * Contract for the payment history screen, exposing the fragment through getActivityContext.
 */
package co.th.muangthaileasing.mtls.feature.historypayment.views;

public interface HistoryPaymentView {
    HistoryPaymentFragment getActivityContext();
}
