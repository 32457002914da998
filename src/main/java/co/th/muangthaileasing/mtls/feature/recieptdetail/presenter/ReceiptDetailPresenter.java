/*
 * Empty presenter contract for the receipt detail screen.
 */
package co.th.muangthaileasing.mtls.feature.recieptdetail.presenter;

public interface ReceiptDetailPresenter {

}
