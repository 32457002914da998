/*
 * Displays a receipt in a WebView under a blue-styled header whose only visible icon is a back
 * button. The fragment receives a receipt link and stores it in its arguments. In onViewCreated it
 * reads four query parameters from that link and builds the viewer path that the WebView loads.
 * The link itself is only parsed, never loaded.
 */
package co.th.muangthaileasing.mtls.feature.recieptdetail.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.recieptdetail.presenter.ReceiptDetailPresenterImpl;
import co.th.muangthaileasing.mtls.utils.ApiClient;

import com.github.barteksc.pdfviewer.PDFView;

public class ReceiptDetailFragment extends BaseChildFragment<ReceiptDetailPresenterImpl> implements ReceiptDetailView {
    /**
     * Receipt link whose query string supplies ref_id, receipt_running, month_year and des.
     */
    private String pdfUrl;
    private LinearLayout mLayoutNav;
    private ProgressBar mProgressBar;
    private PDFView mPDFView;
    private WebView mWebView;

    public ReceiptDetailFragment() {}

    /**
     * pdfUrl is kept in the arguments too, where onViewCreated reads it back after the system
     * recreates the screen with the no-argument constructor.
     */
    public ReceiptDetailFragment(String pdfUrl) {
        this.pdfUrl = pdfUrl;
        keepArgument("pdfUrl", pdfUrl);
    }

    @Override
    protected ReceiptDetailPresenterImpl getPresenter() {
        return new ReceiptDetailPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_receipt_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pdfUrl = getArguments().getString("pdfUrl");
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);
        setNavTitle(R.string.tv_payment);
        mLayoutNav = getView().findViewById(R.id.layout_header);
        mWebView = getView().findViewById(R.id.webView);
        mProgressBar = getView().findViewById(R.id.progressBar);
        mPDFView = getView().findViewById(R.id.pdfView);

        addListener();

        // Uri.getQueryParameter returns null for an absent parameter, and string concatenation
        // then puts the text "null" into the viewer path.
        Uri receiptUri = Uri.parse(pdfUrl);
        String refId = receiptUri.getQueryParameter("ref_id");
        String receiptRunning = receiptUri.getQueryParameter("receipt_running");
        String monthYear = receiptUri.getQueryParameter("month_year");
        String des = receiptUri.getQueryParameter("des");

        // JavaScript is enabled for the loaded viewer page, along with built-in zoom controls.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Only des passes through Uri.encode, so spaces or slashes in it stay inside one path
        // segment. The other three values go into the path as they are.
        mWebView.loadUrl(ApiClient.serverUrl("https://www.loanservice.example/webservice/pdfviewer/viewers/"+refId+"/"+receiptRunning+"/"+monthYear+"/"+Uri.encode(des)));
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Hides both right-hand header icons and turns the left one into a back button that uses the
     * activity's back handling.
     */
    private void addListener() {
        mLayoutNav.findViewById(R.id.imv_nav_right).setVisibility(View.GONE);
        mLayoutNav.findViewById(R.id.imv_nav_other_right).setVisibility(View.GONE);
        mLayoutNav.findViewById(R.id.imv_nav_left).setVisibility(View.VISIBLE);
        mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });
    }

    @Override
    public ReceiptDetailFragment getActivityContext() {
        return this;
    }

    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    private String googleViewerUrl(String pdfUrl) {
        return "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(pdfUrl);
    }
}
