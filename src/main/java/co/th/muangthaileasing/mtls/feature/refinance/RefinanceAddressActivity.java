/*
 * Lets the user review and edit the current address during a refinance flow, then saves it to the
 * revolve web service. The form is pre-filled from the Loan held by the application object.
 * Continue sends an update_addr request, and only if that succeeds does statusStep send a
 * step_return request. Each response ends the activity with a result for the caller. Network
 * failures show the error message and leave the screen open for a retry, and every back action
 * goes through a confirmation dialog.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class RefinanceAddressActivity extends AppCompatActivity {
    private EditText etType, etStreet, etZipcode, etSubdistrict, etDistrict, etProvince;
    private ImageView tv_back;
    private DotsIndicator dots_indicator;
    private Button btnContinue;

    //Custom Dialog
    private CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refinance_address);

        getWindow().setStatusBarColor(ContextCompat.getColor(RefinanceAddressActivity.this, R.color.colorWhite));

        etType = findViewById(R.id.etType);
        etStreet = findViewById(R.id.etStreet);
        etZipcode = findViewById(R.id.etZipcode);
        etSubdistrict = findViewById(R.id.etSubdistrict);
        etDistrict = findViewById(R.id.etDistrict);
        etProvince = findViewById(R.id.etProvince);

        tv_back = findViewById(R.id.tv_back);
        dots_indicator = findViewById(R.id.dots_indicator);
        btnContinue = findViewById(R.id.btnContinue);

        // The on-screen back arrow goes through the same confirmation dialog as the system back
        // key.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        // Reads the Loan held by the application object and fills the form from its purpose and
        // current-address fields.
        MuangthaicapitalApplication muangthaicapitalApplication = (MuangthaicapitalApplication) getApplicationContext();
        Loan loan = muangthaicapitalApplication.getLoan();
        etType.setText(loan.purpose_type);
        etStreet.setText(loan.address_cur);
        etSubdistrict.setText(loan.subdistrict_cur);
        etDistrict.setText(loan.district_cur);
        etProvince.setText(loan.province_cur);
        etZipcode.setText(loan.postcode_cur);
    }

    /**
     * Sends the edited address together with the loan identifiers and step 9. Every value in the
     * map is a string, so the integer fields are converted first.
     */
    private void saveAddress() {
        final MuangthaicapitalApplication muangthaicapitalApplication = (MuangthaicapitalApplication) this.getApplicationContext();
        Loan loan = muangthaicapitalApplication.getLoan();

        HashMap<String, String> param = new HashMap<>();
        param.put("ref_id", loan.ref_id);
        param.put("idcard", loan.idcard);
        param.put("device_id", AppUtils.getDeviceId(this));
        param.put("method", "update_addr");
        param.put("revol_id", Integer.toString(loan.revol_id));
        param.put("step_sts", Integer.toString(9));
        param.put("address_cur", etStreet.getText().toString());
        param.put("subdistrict_cur", etSubdistrict.getText().toString());
        param.put("district_cur", etDistrict.getText().toString());
        param.put("province_cur", etProvince.getText().toString());
        param.put("postcode_cur", etZipcode.getText().toString());

        // A response with errorCode 0 moves on to statusStep. Any other code ends the screen, and
        // since setResult(RESULT_CANCELED) is called last, that is the code the caller receives.
        ApiClient.getInstance().sendRequest(RefinanceAddressActivity.this, RefinanceAddressActivity.this, "https://www.loanservice.example/webservice/api/revolve", param, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult response) {
                // The loader is dismissed before statusStep runs; the onStart of the next request
                // shows it again.
                loader(false);
                if (response.responseCode.errorCode == 0) {
                    statusStep();
                } else {
                    Intent intent = new Intent();
                    setResult(422, intent);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failure keeps the activity open, so pressing Continue resends the same form.
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceAddressActivity.this);
                customDialogMessage.show();
                customDialogMessage.setMessageContent(errorMessage);
            }

            @Override
            public void onStart() {
                loader(true);
            }
        });
    }

    /**
     * Reports step 9 back to the service with the same identifiers as saveAddress. It runs only
     * after the address update has returned errorCode 0.
     */
    private void statusStep() {
        final MuangthaicapitalApplication muangthaicapitalApplication = (MuangthaicapitalApplication) this.getApplicationContext();
        Loan loan = muangthaicapitalApplication.getLoan();

        HashMap<String, String> param = new HashMap<>();
        param.put("ref_id", loan.ref_id);
        param.put("idcard", loan.idcard);
        param.put("device_id", AppUtils.getDeviceId(this));
        param.put("method", "step_return");
        param.put("revol_id", Integer.toString(loan.revol_id));
        param.put("step_sts", Integer.toString(9));

        ApiClient.getInstance().sendRequest(RefinanceAddressActivity.this, RefinanceAddressActivity.this, "https://www.loanservice.example/webservice/api/revolve", param, new ApiClient.ResponseListener() {
            @Override
            public void onComplete(ResponseResult response) {
                loader(false);
                // The caller receives RESULT_OK only when both requests returned errorCode 0. Any
                // other code here gives RESULT_CANCELED, because that setResult call is the last
                // one.
                if (response.responseCode.errorCode == 0) {
                    Intent intent = new Intent();
                    setResult(422, intent);
                    setResult(Activity.RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    setResult(422, intent);
                    setResult(Activity.RESULT_CANCELED);
                }

                // The activity ends whatever errorCode this response carries; only onFailure keeps
                // it open.
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                loader(false);
                CustomDialogMessage customDialogMessage = new CustomDialogMessage(RefinanceAddressActivity.this);
                customDialogMessage.show();
                customDialogMessage.setMessageContent(errorMessage);
            }

            @Override
            public void onStart() {
                loader(true);
            }
        });
    }

    /**
     * Shows or hides the single loader. The isShowing check stops a second show while a request is
     * running, and dismiss is called without first checking whether the loader is visible.
     */
    public void loader(boolean isLoading) {
        if (customLoader == null)
            customLoader = new CustomLoader(this);

        if (isLoading) {
            if (!customLoader.isShowing()) {
                customLoader.show();
            }
        } else {
            customLoader.dismiss();
        }
    }

    /**
     * Replaces the default back behavior: the activity closes, with RESULT_CANCELED as the last
     * result set, only if the user confirms. The cancel button does nothing here, so the user
     * stays on the form.
     */
    @Override
    public void onBackPressed() {
        CustomDialogConfirm customDialog = new CustomDialogConfirm(this, getString(R.string.tv_confirm), getString(R.string.confirm_stop_refinance), getString(R.string.tv_ok), getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
            @Override
            public void onPositivePressed() {
                Intent intent = new Intent();
                setResult(425, intent);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onNegativePressed() {

            }

        });
        customDialog.show();
    }
}
