/*
 * Displays the balances of the Loan held by the application object, formatted through AppUtils,
 * and then reports the user's choice to the revolve endpoint through ApiClient. Continue posts
 * step_sts 5 and finishes with RESULT_OK only when the reply's errorCode is 0. The back arrow and
 * system back open a confirmation whose positive choice posts step_sts 6 and finishes with
 * RESULT_CANCELED. A network failure shows the message, sets no result and keeps the screen open,
 * with the loader shown in onStart and hidden in onComplete or onFailure.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import com.mazenrashed.dotsindicator.DotsIndicator;

import java.util.HashMap;

import util.AppUtils;

public class RefinanceOutstandingBalanceActivity extends AppCompatActivity {

    Button btn_check;
    ImageView tv_back;
    TextView tvAmountLeft;
    TextView tvAmountRight;
    TextView tvLoanType;
    TextView tvReference;
    TextView tvStartAmount;
    TextView tvOustandingNow;
    TextView tvOverdueAmount;
    TextView tvOutstanding;
    TextView tvDatePayBy;
    TextView tvInfoDate;
    DotsIndicator dots_indicator;

    /**
     * Created lazily by loader on first use and reused by both requests.
     */
    private CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refinance_outstanding_balance);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        // Find views
        tvAmountLeft = findViewById(R.id.tvAmountLeft);
        tvAmountRight = findViewById(R.id.tvAmountRight);
        tvLoanType = findViewById(R.id.tvLoanType);
        tvReference = findViewById(R.id.tvReference);
        tvStartAmount = findViewById(R.id.tvStartAmount);
        tvOustandingNow = findViewById(R.id.tvOustandingNow);
        tvOverdueAmount = findViewById(R.id.tvOverdueAmount);
        tvOutstanding = findViewById(R.id.tvOutstanding);
        tvDatePayBy = findViewById(R.id.tvDatePayBy);
        tvInfoDate = findViewById(R.id.tvInfoDate);
        dots_indicator = findViewById(R.id.dots_indicator);
        btn_check = findViewById(R.id.btn_check);
        tv_back = findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow goes through onBackPressed, so it gets the same
                // confirmation dialog as the system back key.
                onBackPressed();
            }
        });
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinuePressed();
            }
        });

        // Values are read once in onCreate; later changes to the application's loan are not shown
        // until the activity is created again.
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        // Each field uses the AppUtils formatter chosen for it: formatMoneyWithSign for the
        // headline amounts, formatBalance for ton_balance, formatMoney for the rest.
        tvAmountLeft.setText(AppUtils.formatMoneyWithSign(loan.ton));
        tvAmountRight.setText(AppUtils.formatMoneyWithSign(loan.amount_balance));
        tvLoanType.setText(loan.type_name);
        tvReference.setText(loan.ref_id);
        tvStartAmount.setText(AppUtils.formatBalance(loan.ton_balance));
        tvOustandingNow.setText(AppUtils.formatMoney(loan.amount));
        tvOverdueAmount.setText(AppUtils.formatMoney(loan.feeremain));
        tvOutstanding.setText(AppUtils.formatMoneyWithSign(loan.outstanding_balance));
        tvDatePayBy.setText("Pay by date?");
        tvInfoDate.setText("Info data message");
        // Highlights dot index 1 of the step indicator.
        dots_indicator.setDotSelection(1);
    }

    /**
     * Continue sends the request at once with no confirmation dialog, unlike back.
     */
    private void onContinuePressed() {
        didPayOutstanding();
    }

    private void didPayOutstanding(){
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        HashMap<String, String> data = new HashMap<>();
        data.put("ref_id" , loan.ref_id);
        data.put("idcard" , loan.idcard);
        data.put("device_id" , AppUtils.getDeviceId(this));
        data.put("method" , "step_return");
        data.put("revol_id" , Integer.toString(loan.revol_id));
        // 5 is sent on continue; didNotPayOutstanding sends 6 with otherwise identical fields.
        data.put("step_sts" , Integer.toString(5));
        ApiClient apiClient = ApiClient.getInstance();
        // onStart shows the loader and both onComplete and onFailure hide it, so the spinner spans
        // exactly one request.
        apiClient.sendRequest(this, this, "https://www.lender.example/webservice/api/revolve", data, new ApiClient.ResponseListener(){
            @Override
            public void onComplete(ResponseResult response) {
                loader(false);
                // An errorCode of 0 yields RESULT_OK; any other code also finishes the screen, but
                // with RESULT_CANCELED.
                if (response.responseCode.errorCode == 0) {
                    Intent intent = new Intent();
                    setResult(422,intent);
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    setResult(422,intent);
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
            @Override
            public void onFailure(String message) {
                // Failure sets no result and leaves the activity running, so pressing continue
                // again re-sends step 5.
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceOutstandingBalanceActivity.this);
                customDialogMessage.show();
                customDialogMessage.setMessageContent(message);
            }
            @Override
            public void onStart() {
                loader(true);
            }
        });
    }

    private void didNotPayOutstanding(){
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        HashMap<String, String> data = new HashMap<>();
        data.put("ref_id" , loan.ref_id);
        data.put("idcard" , loan.idcard);
        data.put("device_id" , AppUtils.getDeviceId(this));
        data.put("method" , "step_return");
        data.put("revol_id" , Integer.toString(loan.revol_id));
        data.put("step_sts" , Integer.toString(6));
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.sendRequest(this, this, "https://www.lender.example/webservice/api/revolve", data, new ApiClient.ResponseListener(){
            @Override
            public void onComplete(ResponseResult response) {
                // The reply's errorCode is ignored here: any completed response finishes with
                // RESULT_CANCELED.
                loader(false);
                Intent intent = new Intent();
                setResult(422,intent);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            @Override
            public void onFailure(String message) {
                // On failure the screen stays open, so the user must go through the back
                // confirmation again to send step 6.
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceOutstandingBalanceActivity.this);
                customDialogMessage.show();
                customDialogMessage.setMessageContent(message);
            }
            @Override
            public void onStart() {
                loader(true);
            }
        });
    }

    /**
     * show is skipped when the loader is already visible, so a second request's onStart does not
     * show it twice; dismiss runs whenever loading ends.
     */
    public void loader(boolean loading){
        if (customLoader == null)customLoader = new CustomLoader(this);
        if (loading){
            if (!customLoader.isShowing())customLoader.show();
        }else{
            customLoader.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so leaving by back requires the positive choice, which sends step
        // 6 and finishes only after the server replies.
        new CustomDialogConfirm(
                this,
                getString(R.string.tv_confirm),
                getString(R.string.confirm_stop_refinance),
                getString(R.string.tv_ok),
                getString(R.string.tv_cancel),
                new CustomDialogConfirm.OnItemClickListener() {
                    @Override
                    public void onPositivePressed() {
                        didNotPayOutstanding();
                    }

                    @Override
                    public void onNegativePressed() {

                    }
                }).show();
    }
}
