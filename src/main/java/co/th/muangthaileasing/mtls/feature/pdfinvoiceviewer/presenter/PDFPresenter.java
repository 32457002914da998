/*
 * Empty presenter contract for the PDF invoice viewer; declares no methods.
 */
package co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.presenter;

public interface PDFPresenter {

}
