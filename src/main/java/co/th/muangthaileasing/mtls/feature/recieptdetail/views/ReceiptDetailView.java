/*
 * View contract that lets the presenter reach the receipt detail fragment.
 */
package co.th.muangthaileasing.mtls.feature.recieptdetail.views;

public interface ReceiptDetailView {

    ReceiptDetailFragment getActivityContext();
}
