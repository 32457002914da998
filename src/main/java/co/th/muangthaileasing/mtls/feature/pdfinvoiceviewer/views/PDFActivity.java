package co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.views;

import android.net.Uri;
import android.os.Bundle;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.pdfinvoiceviewer.presenter.PdfPresenterImpl;

/**
 * Shows the PDF whose address the starting intent carries as its data.
 */
public class PDFActivity extends BaseActivity<PdfPresenterImpl> implements PDFView {

    @Override
    public PdfPresenterImpl getPresenter() {
        // Each call builds a new presenter on this view.
        return new PdfPresenterImpl(this);
    }

    @Override
    public PDFActivity getActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        // The viewer widget shares its simple name with this screen's PDFView contract.
        com.github.barteksc.pdfviewer.PDFView pdfView = findViewById(R.id.pdfView);
        Uri uri = getIntent().getData();
        // Without data nothing is loaded, so the screen opens with an empty viewer.
        if (uri != null) pdfView.fromUri(uri).load();
    }
}
