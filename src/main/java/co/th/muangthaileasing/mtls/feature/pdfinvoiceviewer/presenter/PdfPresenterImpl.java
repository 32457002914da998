/*
 * Presenter that stores the PDFView given to its constructor in mView and adds no methods beyond
 * those inherited from BasePresenter.
 */
package co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.presenter;

import co.th.muangthaileasing.mtls.base.BasePresenter;
import co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.views.PDFView;

public class PdfPresenterImpl extends BasePresenter implements PDFPresenter {
    private PDFView mView;

    public PdfPresenterImpl(PDFView pView) {
        mView = pView;
    }


}
