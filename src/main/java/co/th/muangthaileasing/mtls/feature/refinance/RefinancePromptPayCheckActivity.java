/*
 * Runs the refinance PromptPay choice and the chain of screens that follows it. Each button posts
 * a step_return status to the revolve web service: 3 for the PromptPay path and 4 for none. The
 * no-PromptPay path then shows a notice and finishes. The PromptPay path goes to the
 * outstanding-balance screen or straight to the terms dialog, depending on the loan's balance.
 * Accepting the terms posts step 7 and starts a launcher chain: address, overview, contracts, then
 * OTP. Each screen must return RESULT_OK for the next one to start, and any other result finishes
 * this activity.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;
import co.th.muangthaileasing.mtls.views.widget.RefinancePromptPayNoticeDialog;
import co.th.muangthaileasing.mtls.views.widget.RefinanceTerms1Dialog;

import java.util.HashMap;

import preferences.AppPreferences;
import util.AppUtils;

public class RefinancePromptPayCheckActivity extends AppCompatActivity {

  Button btnNoPromtpay;
  Button btnContinue;
  private CustomLoader customLoader;

  /**
   * These launchers are all registered in onCreate, because the Activity Result API requires
   * registration before the activity reaches STARTED. The callbacks reach later launchers through
   * these fields, so the order of registration among them does not matter.
   */
  private ActivityResultLauncher<Intent> activityLauncherCallbackOTP;
  private ActivityResultLauncher<Intent> activityLauncherCallbackOutstanding;
  private ActivityResultLauncher<Intent> activityLauncherCallbackAddress;
  private ActivityResultLauncher<Intent> activityLauncherCallbackOverview;
  private ActivityResultLauncher<Intent> activityLauncherCallbackContracts;

  /**
   * Shows the terms dialog, whose two buttons post step 7 or step 8. It is reached from
   * foundPromptPay when the balance is zero, and from the outstanding-balance result when that
   * screen returns OK.
   */
  private void doSecondTermsOfUse() {
    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();

    RefinanceTerms1Dialog termsAlert = new RefinanceTerms1Dialog(this, null, new RefinanceTerms1Dialog.OnItemClickListener() {
      @Override
      public void onDialogContinue() {

        HashMap<String, String> params = new HashMap<>();
        params.put("ref_id", loan.ref_id);
        params.put("idcard", loan.idcard);
        params.put("device_id", AppUtils.getDeviceId(RefinancePromptPayCheckActivity.this));
        params.put("method", "step_return");
        params.put("revol_id", Integer.toString(loan.revol_id));
        params.put("step_sts", Integer.toString(7));

        String url = "https://www.refinance-app.example/webservice/api/revolve";
        ApiClient.getInstance().sendRequest(RefinancePromptPayCheckActivity.this, RefinancePromptPayCheckActivity.this, url, params, new ApiClient.ResponseListener() {
          @Override
          public void onStart() {
            loader(true);
          }

          @Override
          public void onComplete(ResponseResult result) {
            loader(false);
            // Only errorCode 0 moves on to the address screen. Otherwise the server's errorMessage
            // is shown and this activity stays open.
            if (result.responseCode.errorCode == 0) {
              Intent intent = new Intent(RefinancePromptPayCheckActivity.this, RefinanceAddressActivity.class);
              activityLauncherCallbackAddress.launch(intent);
            } else {
              CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
              alert.show();
              alert.setMessageContent(result.responseCode.errorMessage);
            }
          }

          @Override
          public void onFailure(String message) {
            // Stop API call (Force dismiss loading.)
            loader (false);

            CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
            alert.show();
            alert.setMessageContent(message);
          }
        });
      }

      // Closing the terms dialog posts step 8 instead of step 7. Its completion handler does not
      // look at the response.
      @Override
      public void onDialogClose() {

        HashMap<String, String> params = new HashMap<>();
        params.put("ref_id", loan.ref_id);
        params.put("idcard", loan.idcard);
        params.put("device_id", AppUtils.getDeviceId(RefinancePromptPayCheckActivity.this));
        params.put("method", "step_return");
        params.put("revol_id", Integer.toString(loan.revol_id));
        params.put("step_sts", Integer.toString(8));

        String url = "https://www.refinance-app.example/webservice/api/revolve";
        ApiClient.getInstance().sendRequest(RefinancePromptPayCheckActivity.this, RefinancePromptPayCheckActivity.this, url, params, new ApiClient.ResponseListener() {
          @Override
          public void onStart() {
            loader(true);
          }

          @Override
          public void onComplete(ResponseResult result) {
            loader(false);
            // Any completed call ends this screen, whatever errorCode the server returned.
            finish();
          }

          @Override
          public void onFailure(String message) {
            // Stop API call (Force dismiss loading.)
            loader (false);

            // Only a transport failure keeps the screen open, showing the message so the user can
            // pick a button again.
            CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
            alert.show();
            alert.setMessageContent(message);
          }
        });
      }
    });
    termsAlert.show();
  }

  /**
   * Posts step 3 and, once the call completes, routes by the loan's outstanding balance. The
   * completion handler does not read errorCode.
   */
  private void foundPromptPay() {
    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();
    HashMap<String, String> params = new HashMap<>();
    params.put("ref_id", loan.ref_id);
    params.put("idcard", loan.idcard);
    params.put("device_id", AppUtils.getDeviceId(RefinancePromptPayCheckActivity.this));
    params.put("method", "step_return");
    params.put("revol_id", Integer.toString(loan.revol_id));
    params.put("step_sts", Integer.toString(3));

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

        // A zero balance skips the outstanding-balance screen. For example, 0 goes straight to the
        // terms dialog, while any non-zero balance opens RefinanceOutstandingBalanceActivity,
        // whose OK result leads to the same dialog through activityLauncherCallbackOutstanding.
        if (loan.outstanding_balance == 0) {
          doSecondTermsOfUse();
        } else {
          Intent intent = new Intent(RefinancePromptPayCheckActivity.this, RefinanceOutstandingBalanceActivity.class);
          activityLauncherCallbackOutstanding.launch(intent);
        }
      }

      @Override
      public void onFailure(String message) {
        // Stop API call (Force dismiss loading.)
        loader (false);

        CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
        alert.show();
        alert.setMessageContent(message);
      }
    });
  }

  /**
   * Posts step 4 and shows the notice for any completed response. The notice's continue button
   * finishes this screen, so the refinance flow stops here.
   */
  private void noPromptPay() {
    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();
    HashMap<String, String> params = new HashMap<>();
    params.put("ref_id", loan.ref_id);
    params.put("idcard", loan.idcard);
    params.put("device_id", AppUtils.getDeviceId(RefinancePromptPayCheckActivity.this));
    params.put("method", "step_return");
    params.put("revol_id", Integer.toString(loan.revol_id));
    params.put("step_sts", Integer.toString(4));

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

        RefinancePromptPayNoticeDialog alert = new RefinancePromptPayNoticeDialog(RefinancePromptPayCheckActivity.this, new RefinancePromptPayNoticeDialog.OnItemClickListener() {
          @Override
          public void onDialogContinue() {
            finish();
          }
        });
        alert.show();
      }

      @Override
      public void onFailure(String message) {
        // Stop API call (Force dismiss loading.)
        loader (false);

        CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
        alert.show();
        alert.setMessageContent(message);
      }
    });
  }

  /**
   * Same lazy loader as elsewhere: it is created on first use and not shown a second time while
   * already visible.
   */
  public void loader(boolean status) {
    if (customLoader == null) customLoader = new CustomLoader(RefinancePromptPayCheckActivity.this);
    if (status) {
      if (!customLoader.isShowing()) customLoader.show();
    } else {
      customLoader.dismiss();
    }
  }

  /**
   * Back never leaves directly. It asks for confirmation, only the positive button finishes, and
   * the negative button leaves the screen unchanged.
   */
  @Override
  public void onBackPressed() {

    CustomDialogConfirm alert = new CustomDialogConfirm(RefinancePromptPayCheckActivity.this, getString(R.string.tv_confirm), getString(R.string.confirm_stop_refinance), getString(R.string.tv_ok), getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
      @Override
      public void onPositivePressed() {
        finish();
      }

      @Override
      public void onNegativePressed() {

      }
    });
    alert.show();

  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_refinance_promtpay_check);
    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));

    // Read once here and captured by the contracts callback, which copies its revol_id into the
    // account info sent to OTP.
    final Loan loan = ((MuangthaicapitalApplication) getApplicationContext()).getLoan();

    /*
     * Intent
     */
    activityLauncherCallbackOTP = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // A successful OTP only shows a message and keeps this screen open. Any other result
          // finishes it.
          if (result.getResultCode() == Activity.RESULT_OK) {
            CustomDialogMessage alert = new CustomDialogMessage(RefinancePromptPayCheckActivity.this);
            alert.show();
            alert.setMessageContent("OTP Check Completed - Waiting for LNDR & PBNK");
          } else {
            finish();
          }
        }
      });

    activityLauncherCallbackOutstanding = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // The outstanding-balance screen returning OK joins the zero-balance path at the terms
          // dialog.
          if (result.getResultCode() == Activity.RESULT_OK) {
            doSecondTermsOfUse();
          } else {
            finish();
          }
        }
      });

    activityLauncherCallbackAddress = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // After the address screen returns OK, the overview screen is opened next.
          if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = new Intent(RefinancePromptPayCheckActivity.this, RefinanceOverviewActivity.class);
            activityLauncherCallbackOverview.launch(intent);
          } else {
            finish();
          }
        }
      });

    activityLauncherCallbackOverview = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          // After the overview returns OK, the contracts screen is opened next.
          if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = new Intent(RefinancePromptPayCheckActivity.this, RefinanceContractsActivity.class);
            activityLauncherCallbackContracts.launch(intent);
          } else {
            finish();
          }
        }
      });

    activityLauncherCallbackContracts = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          if (result.getResultCode() == Activity.RESULT_OK) {
            // Builds the OTP payload from the user stored under PREF_APP_USER_ACCOUNT plus the
            // loan's revolve id, and also sets isRevolve to true on the Intent.
            User user = AppPreferences.getInstance(RefinancePromptPayCheckActivity.this).getUser("PREF_APP_USER_ACCOUNT");
            AccountInfo account = new AccountInfo();
            account.phone = user.phone;
            account.username = user.username;
            account.email = user.email;
            account.idcard = user.idcard;
            account.revolveid = loan.revol_id;

            Intent otpIntent = new Intent(RefinancePromptPayCheckActivity.this, OTPActivity.class);
            otpIntent.putExtra("accountinfo", account);
            otpIntent.putExtra("isRevolve", true);
            activityLauncherCallbackOTP.launch(otpIntent);

          } else {
            finish();
          }
        }
      });

    btnNoPromtpay = (Button) findViewById(R.id.btnNoPromtpay);
    // The two buttons lead to the two branches. Each posts its own step status before anything
    // else happens, and the loader covers the request while it runs.
    btnNoPromtpay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        noPromptPay();
      }
    });

    btnContinue = (Button) findViewById(R.id.btnContinue);
    btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        foundPromptPay();
      }
    });
  }
}
