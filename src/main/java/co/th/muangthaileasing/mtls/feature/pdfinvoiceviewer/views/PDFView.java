/*
 * View contract: getActivityContext returns the screen's PDFActivity instance.
 */
package co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.views;

public interface PDFView {

    PDFActivity getActivityContext();

}
