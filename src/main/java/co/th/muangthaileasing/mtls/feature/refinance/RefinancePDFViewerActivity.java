/*
 * Downloads either the contract or the installment PDF for the loan held by the application
 * object, draws its pages into a zoomable image view, and reports a step status to the revolve web
 * service when the user leaves. The IS_CONTRACT extra picks the URL and file name, and later the
 * step_sts value. onCreate starts the download. The completion callback renders the pages and sets
 * loadStatus, and onBackPressed reads loadStatus to choose between posting the status and closing
 * at once. The caller gets RESULT_OK only after a status post that completes with errorCode 0.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.ZoomableImageView;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.util.HashMap;

import util.AppUtils;

public class RefinancePDFViewerActivity extends AppCompatActivity {

  ZoomableImageView imageViewPdf;
  private CustomLoader customLoader;
  ImageView tv_back;
  PdfRenderer mPdfRenderer;
  Bitmap mBitmap;
  /**
   * Stays 0 until at least one page has been rendered, then becomes 1. onBackPressed sends the
   * step status only when it is 1 and otherwise cancels straight away.
   */
  int loadStatus = 0;
  /**
   * Set from the IS_CONTRACT extra in onCreate. Besides choosing which file to fetch, it picks
   * step_sts 10 for the contract or 11 for installments in statusStepContract.
   */
  boolean isContract = false;

  /**
   * Posts a step_return call for the loan's revolve id. Any completed response finishes the
   * screen: RESULT_OK when errorCode is 0 and RESULT_CANCELED otherwise. A network failure only
   * shows the message and leaves the screen open, so pressing back again repeats the call.
   */
  private void statusStepContract() {
    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();

    HashMap<String, String> params = new HashMap<>();
    params.put("ref_id", loan.ref_id);
    params.put("idcard", loan.idcard);
    params.put("device_id", AppUtils.getDeviceId(this));
    params.put("method", "step_return");
    params.put("revol_id", Integer.toString(loan.revol_id));
    params.put("step_sts", Integer.toString(isContract ? 10 : 11));

    String url = "https://www.refinance-app.example/webservice/api/revolve";

    ApiClient.getInstance().sendRequest(this, this, url, params, new ApiClient.ResponseListener() {
      @Override
      public void onStart() {
        // Before start make a request (display loading layout..)
        loader(true);
      }

      @Override
      public void onComplete(ResponseResult result) {
        // Stop API call (Force dismiss loading.)
        loader (false);
        if (result.responseCode.errorCode == 0) {
          Intent intent = new Intent();
          // setResult(int) replaces the code and data set on the line above, so the caller
          // receives RESULT_OK with no Intent data.
          setResult(426, intent);
          setResult(Activity.RESULT_OK);
        } else {
          Intent intent = new Intent();
          setResult(426, intent);
          // As in the success branch, this second call overrides the first, so the caller sees
          // RESULT_CANCELED with no data.
          setResult(Activity.RESULT_CANCELED);
        }
        finish();
      }

      @Override
      public void onFailure(String message) {
        // Stop API call (Force dismiss loading.)
        loader (false);

        CustomDialogMessage alert = new CustomDialogMessage(RefinancePDFViewerActivity.this);
        alert.show();
        alert.setMessageContent(message);
      }
    });
  }

  /**
   * Creates the loader lazily on its first use. A true call while it is already showing does
   * nothing, so back-to-back onStart calls keep a single loader.
   */
  public void loader(boolean status) {
    if (customLoader == null) customLoader = new CustomLoader(this);
    if (status) {
      if (!customLoader.isShowing()) customLoader.show();
    } else {
      customLoader.dismiss();
    }
  }

  @Override
  public void onBackPressed() {
    if (loadStatus == 1) {
      statusStepContract();
    } else {
      // Nothing was drawn, because the download is still running, failed, or the file could not be
      // rendered. The screen closes as cancelled without contacting the server.
      Intent intent = new Intent();
      setResult(426, intent);
      setResult(Activity.RESULT_CANCELED);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refinance_pdf_viewer);
    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));

    imageViewPdf = findViewById(R.id.imageViewPdf);
    tv_back = findViewById(R.id.tv_back);
    // Hidden until the download ends. Both the completion and the error callbacks make it visible,
    // so the on-screen arrow only appears once there is an outcome.
    tv_back.setVisibility(View.GONE);
    tv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();

    /*
     * Download file
     */
    String downloadDir;
    String filename;
    String fileUrl;

    Intent intent = getIntent();
    isContract = intent.getBooleanExtra("IS_CONTRACT", false);
    if (isContract) {
      // The app's own cache, which other apps can't read; the copy is deleted once drawn.
      downloadDir = getCacheDir().getAbsolutePath();
      // A fixed name, so the file always lands straight in that folder and overwrites an earlier
      // copy with the same name.
      filename = "contract.pdf";
      fileUrl = loan.contract_url_id;
    } else {
      downloadDir = getCacheDir().getAbsolutePath();
      filename = "installments.pdf";
      fileUrl = loan.installment_url_id;
    }

    // PRDownloader reports through the listeners below. Only completion and error act; the
    // start/resume, pause, cancel and progress listeners are empty.
    PRDownloader.download(
      fileUrl,
      downloadDir,
      filename
    ).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
      @Override
      public void onStartOrResume() {

      }
    }).setOnPauseListener(new OnPauseListener() {
      @Override
      public void onPause() {

      }
    }).setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel() {

      }
    }).setOnProgressListener(new OnProgressListener() {
      @Override
      public void onProgress(Progress progress) {

      }
    }).start(new OnDownloadListener() {
      @Override
      public void onDownloadComplete() {
        tv_back.setVisibility(View.VISIBLE);

        Log.e("LNDR", "onDownloadComplete");
        // Rebuilds the same path that was handed to the downloader from downloadDir and filename.
        String filePath = downloadDir + "/" + filename;
        File pdfFile = new File(filePath);
        ParcelFileDescriptor fileDescriptor = null;
        try {
          fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
          if (fileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(fileDescriptor);
            int pageCount = mPdfRenderer.getPageCount();
            Log.e("LNDR", "pageCount " + pageCount);
            for (int i=0; i<pageCount; i++) {
              PdfRenderer.Page page = mPdfRenderer.openPage(i);
              // The bitmap is twice the page's width and height. For example, a 612x792 page gives
              // a 1224x1584 ARGB_8888 bitmap, which is about 7.8 MB at four bytes per pixel.
              mBitmap = Bitmap.createBitmap(page.getWidth()*2, page.getHeight()*2, Bitmap.Config.ARGB_8888);
              page.render(mBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
              imageViewPdf.setImageBitmap(mBitmap);
              page.close();
              // Set inside the loop, so a PDF with zero pages leaves loadStatus at 0 and back then
              // cancels without the status call.
              loadStatus = 1;
            }

          } else {
            Log.e("LNDR", "fileDescriptor null");
          }
        } catch(Exception ex) {
          // A failure while opening or rendering still reaches the finally block, so the renderer
          // and descriptor are closed and the file is deleted either way.
          Log.e("LNDR", "Can't show " + filename, ex);
        } finally {
          // The pages are drawn into mBitmap by now, so the renderer, its file and the copy go.
          try {
            if (mPdfRenderer != null) mPdfRenderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
          } catch (Exception ignored) {}
          pdfFile.delete();
        }
      }

      @Override
      public void onError(Error error) {
        // No page is drawn on error and loadStatus stays 0, so back closes the screen as
        // cancelled.
        tv_back.setVisibility(View.VISIBLE);
      }
    });
  }
}
