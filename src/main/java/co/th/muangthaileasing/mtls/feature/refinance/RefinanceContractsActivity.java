/*
 * Shows two documents in RefinancePDFViewerActivity, one launched with IS_CONTRACT true and one
 * with false. A RESULT_OK from the viewer marks that document read, swaps its icon and recolours
 * the continue button through updateUI. Once both flags are true, the button opens a confirmation
 * whose two answers post step_sts 12 or 13 to the revolve endpoint through ApiClient, using the
 * Loan held by the application object, and then finish the screen. Back asks for confirmation and
 * finishes cancelled without any request.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

public class RefinanceContractsActivity extends AppCompatActivity {

    /**
     * Set only by the contract launcher's RESULT_OK callback and never reset to false here; with
     * installmentRead it gates the continue button and picks its background in updateUI.
     */
    private boolean contractRead = false;
    /**
     * Counterpart flag set only by the installment launcher's RESULT_OK callback; both must be
     * true before statusStepNext can run.
     */
    private boolean installmentRead = false;

    Button btn_check;
    DotsIndicator dots_indicator;

    RelativeLayout viewContract1;
    RelativeLayout viewInstallments;
    /**
     * Each document has its own launcher, so each callback knows which flag and icon to update
     * without inspecting the returned Intent.
     */
    private ActivityResultLauncher<Intent> activityLauncherCallbackContract;
    private ActivityResultLauncher<Intent> activityLauncherCallbackInstallment;

    ImageView iconContract;
    ImageView iconInstallents;

    /**
     * Created lazily by loader on first use and then reused by both confirmLoan and declineLoan.
     */
    private CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refinance_contracts);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorWhite));
        // Find views
        dots_indicator = findViewById(R.id.dots_indicator);
        btn_check = findViewById(R.id.btn_check);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays clickable while inactive; these flags, not its background, are
                // what keep it from proceeding until both documents came back with RESULT_OK.
                if(installmentRead && contractRead)
                    statusStepNext();
            }
        });

        iconContract = findViewById(R.id.iconContract);
        viewContract1 = findViewById(R.id.viewContract1);
        viewContract1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefinanceContractsActivity.this, RefinancePDFViewerActivity.class);
                // The viewer receives IS_CONTRACT true, and its result is routed to
                // activityLauncherCallbackContract.
                intent.putExtra("IS_CONTRACT", true);
                // The launcher field is only assigned further down in onCreate, but a click can
                // only arrive after onCreate returns, so the field is set by then.
                activityLauncherCallbackContract.launch(intent);
            }
        });

        iconInstallents = findViewById(R.id.iconInstallents);
        viewInstallments = findViewById(R.id.viewContract2);
        viewInstallments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefinanceContractsActivity.this, RefinancePDFViewerActivity.class);
                // Same viewer with IS_CONTRACT false; its result goes to the installment launcher
                // instead.
                intent.putExtra("IS_CONTRACT", false);
                activityLauncherCallbackInstallment.launch(intent);
            }
        });

        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, which is why both launchers are registered here in onCreate rather than inside
        // the click handlers.
        activityLauncherCallbackContract = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Any other result code, such as RESULT_CANCELED when the user backs out
                        // of the viewer, leaves the flag and icon unchanged, so that document has
                        // to be opened again.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // The icon swap is the only per-row sign that this document has been
                            // read.
                            iconContract.setImageDrawable(getDrawable(R.drawable.ic_credit_contract_blue));
                            contractRead = true;
                            updateUI();
                        }
                    }
                });

        activityLauncherCallbackInstallment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    iconInstallents.setImageDrawable(getDrawable(R.drawable.ic_credit_contract_blue));
                    installmentRead = true;
                    updateUI();
                }
            }
        });

        // Runs once at start so the button begins with the inactive background, since both flags
        // are still false.
        updateUI();
    }

    /**
     * Recomputes only the button background from the two flags; it runs at creation and again
     * after each flag turns true.
     */
    private void updateUI() {
        if(installmentRead && contractRead){
            btn_check.setBackground(getDrawable(R.drawable.bg_button_login));
        } else {
            btn_check.setBackground(getDrawable(R.drawable.bg_button_inactive));
        }
    }

    // Confirm
    private void confirmLoan() {
        // The loan is read from the application object rather than from the Intent; its ref_id,
        // idcard and revol_id identify the request.
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        HashMap<String, String> data = new HashMap<>();
        data.put("ref_id" , loan.ref_id);
        data.put("idcard" , loan.idcard);
        data.put("device_id" , AppUtils.getDeviceId(this));
        data.put("method" , "step_return");
        data.put("revol_id" , Integer.toString(loan.revol_id));
        // step_sts 12 is the only field that differs from declineLoan, which sends the same map
        // with 13.
        data.put("step_sts" , Integer.toString(12));
        ApiClient apiClient = ApiClient.getInstance();
        // onStart shows the loader and both onComplete and onFailure hide it, so the spinner
        // covers exactly the span of the request.
        apiClient.sendRequest(this, this, "https://www.lender.example/webservice/api/revolve", data, new ApiClient.ResponseListener(){
            @Override
            public void onComplete(ResponseResult response) {
                loader(false);
                // An errorCode of 0 finishes with RESULT_OK; any other code still finishes the
                // screen, but with RESULT_CANCELED.
                if (response.responseCode.errorCode == 0) {
                    Intent intent = new Intent();
                    setResult(426,intent);
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    setResult(426,intent);
                    setResult(Activity.RESULT_CANCELED);
                }
                // Reached on both branches, so any server reply ends this screen.
                finish();
            }
            @Override
            public void onFailure(String message) {
                // On a transport failure no result is set and the activity stays open with the
                // message shown, so pressing continue again re-sends the request.
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceContractsActivity.this);
                customDialogMessage.show();
                customDialogMessage.setMessageContent(message);
            }
            @Override
            public void onStart() {
                loader(true);
            }
        });
    }

    // Decline
    private void declineLoan() {
        Loan loan = ((MuangthaicapitalApplication)getApplicationContext()).getLoan();
        HashMap<String, String> data = new HashMap<>();
        data.put("ref_id" , loan.ref_id);
        data.put("idcard" , loan.idcard);
        data.put("device_id" , AppUtils.getDeviceId(this));
        data.put("method" , "step_return");
        data.put("revol_id" , Integer.toString(loan.revol_id));
        // 13 marks this path; unlike confirmLoan, the reply's errorCode is never checked.
        data.put("step_sts" , Integer.toString(13));
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.sendRequest(this, this, "https://www.lender.example/webservice/api/revolve", data, new ApiClient.ResponseListener(){
            @Override
            public void onComplete(ResponseResult response) {
                // Every completed reply, whether it reports success or an error, finishes with
                // RESULT_CANCELED.
                loader(false);
                Intent intent = new Intent();
                setResult(426,intent);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            @Override
            public void onFailure(String message) {
                // As in confirmLoan, a failure keeps the screen open, so the decline has to be
                // triggered again through the continue button and dialog.
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceContractsActivity.this);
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
     * The positive button sends the confirm request and the negative button sends the decline
     * request, so pressing either button contacts the server.
     */
    private void statusStepNext(){
        new CustomDialogConfirm(
                this,
                "ยืนยัน",
                "คุณแน่ใจหรือว่าต้องการดำเนินการขอสินเชื่อต่อ",
                getString(R.string.tv_ok),
                getString(R.string.tv_cancel),
                new CustomDialogConfirm.OnItemClickListener() {
                    @Override
                    public void onPositivePressed() {
                        confirmLoan();
                    }

                    @Override
                    public void onNegativePressed() {
                        declineLoan();
                    }
                }).show();
    }

    /**
     * Shared by both requests; show is skipped when the loader is already visible so a repeated
     * onStart does not show it twice, while dismiss runs whenever loading ends.
     */
    public void loader(boolean loading){
        if (customLoader == null)customLoader = new CustomLoader(this);
        if (loading){
            if (!customLoader.isShowing())customLoader.show();
        }else{
            customLoader.dismiss();
        }
    }

    /**
     * super is never called, so system back only leaves through this dialog's positive button,
     * which finishes with RESULT_CANCELED and sends no request.
     */
    @Override
    public void onBackPressed() {
        new CustomDialogConfirm(
                this,
                getString(R.string.tv_confirm),
                getString(R.string.confirm_stop_refinance),
                getString(R.string.tv_ok),
                getString(R.string.tv_cancel),
                new CustomDialogConfirm.OnItemClickListener() {
                    @Override
                    public void onPositivePressed() {
                        Intent intent = new Intent();
                        setResult(424,intent);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onNegativePressed() {

                    }
                }).show();
    }
}
