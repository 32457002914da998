package co.th.muangthaileasing.mtls.feature.otp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.otp.presenter.OTPPresenterImpl;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogIncorrect;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogRegisterDone;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import java.util.HashMap;

/**
 * One-time code step of three flows, told apart by the extras: a new registration (neither flag),
 * a password reset ("isPasswordReset") and a refinance step ("isRevolve"). The "accountinfo" extra
 * carries the account. On open the server sends a code to the account's phone and answers a
 * reference; the entered code is checked by the server together with the flow's data.
 */
public class OTPActivity extends BaseActivity<OTPPresenterImpl> implements OTPView {

    private static final String URL_REQUEST_OTP = "https://www.lending-app.example/webservice/api/requestOTP";
    private static final String URL_VERIFY_OTP = "https://www.lending-app.example/webservice/api/verifyOTP";

    /**
     * Read from the "accountinfo" extra. requestOTP and verifyOTP read its fields without a check,
     * so callers passing extras must include it.
     */
    private AccountInfo info;
    private boolean isPasswordReset;
    private boolean isRevolve;

    /**
     * Reference of the last code sent; null until the server has answered.
     */
    private String mRefCode;

    private TextView mTvRefCode;
    private EditText mEdOtp;

    private CustomLoader customLoader;

    @Override
    public OTPPresenterImpl getPresenter() {
        return new OTPPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        // Without extras there is no account to send a code to, so the screen closes at once.
        if (getIntent().getExtras() != null) {
            info = (AccountInfo) getIntent().getSerializableExtra("accountinfo");
            isPasswordReset = getIntent().getBooleanExtra("isPasswordReset", false);
            isRevolve = getIntent().getBooleanExtra("isRevolve", false);

            initComponents();
            addListener();
            // Runs on every create, so a recreated screen asks for a new code and its reference
            // replaces mRefCode.
            requestOTP();
        } else {
            // Closed without setResult, so a caller waiting for a result gets RESULT_CANCELED.
            finish();
        }
    }

    private void initComponents() {
        mTvRefCode = findViewById(R.id.tv_ref_code);
        mEdOtp = findViewById(R.id.ed_otp);
    }

    private void addListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back also leaves RESULT_CANCELED for a waiting caller.
                finish();
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed, even empty; only the server checks it.
                verifyOTP(mEdOtp.getText().toString());
            }
        });
    }

    /**
     * The flow's name as the server knows it: register, reset or revolve.
     */
    private String getOtpType() {
        // Revolve is tested first, so with both flags set the refinance flow wins.
        if (isRevolve) return "revolve";
        if (isPasswordReset) return "reset";
        return "register";
    }

    /**
     * Asks the server to send a code to the account's phone; the answer's OTP_REF_CODE is shown.
     */
    private void requestOTP() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getOtpType());
        params.put("idcard", info.idcard);
        params.put("phone", info.phone);
        params.put("device", "ANDROID");

        // The activity doubles as the context that gives the request its auth token and device id.
        ApiClient.getInstance().sendRequest(this, this, URL_REQUEST_OTP, params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                loader(true);
            }

            @Override
            public void onComplete(ResponseResult result) {
                loader(false);
                if (result.responseCode.errorCode == 0) {
                    mRefCode = result.responseData.OTP_REF_CODE;
                    mTvRefCode.setText("Reference: " + mRefCode);
                } else {
                    showMessage(result.responseCode.errorMessage);
                }
            }

            @Override
            public void onFailure(String message) {
                loader(false);
                showMessage(message);
            }
        });
    }

    /**
     * Sends the code with its reference and the data the flow finishes with: the new account for
     * a registration, the new password for a reset, the refinance id for a refinance step.
     */
    private void verifyOTP(String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", getOtpType());
        // Null until the request answers. ApiClient leaves null values out, so a code confirmed
        // before then goes without a reference.
        params.put("reference", mRefCode);
        params.put("code", code);
        params.put("idcard", info.idcard);
        params.put("phone", info.phone);
        params.put("device", "ANDROID");
        if (isRevolve) {
            params.put("username", info.username);
            // Sent as the decimal string of the int, so 42 becomes "42".
            params.put("revol_id", Integer.toString(info.revolveid));
        } else if (isPasswordReset) {
            params.put("username", info.username);
            params.put("password", info.password);
        } else {
            params.put("username", info.username);
            params.put("password", info.password);
            params.put("email", info.email);
            params.put("name", info.name);
        }

        ApiClient.getInstance().sendRequest(this, this, URL_VERIFY_OTP, params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                loader(true);
            }

            @Override
            public void onComplete(ResponseResult result) {
                loader(false);
                if (result.responseCode.errorCode == 0) {
                    onVerified();
                } else {
                    // A wrong or expired code: the field is cleared for another try.
                    mEdOtp.setText("");
                    // OTPActivity.this, because this here is the listener.
                    CustomDialogIncorrect dialog = new CustomDialogIncorrect(OTPActivity.this);
                    dialog.setTitle(result.responseCode.errorMessage);
                    dialog.setTitleButton(getString(R.string.tv_ok));
                    dialog.show();
                }
            }

            @Override
            public void onFailure(String message) {
                loader(false);
                showMessage(message);
            }
        });
    }

    /**
     * Ends the flow once the server has accepted the code. RESULT_OK goes to a caller that waits
     * for a result (reset and refinance).
     */
    private void onVerified() {
        if (isRevolve) {
            // The Intent carries no data; only the result code matters to the caller.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (isPasswordReset) {
            CustomDialogMessage dialog = new CustomDialogMessage(this);
            dialog.setMessageContent("Your password has been changed.");
            dialog.setOnItemClickListener(new CustomDialogMessage.OnItemClickListener() {
                @Override
                public void onDialogClose() {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
            dialog.show();
        } else {
            // The server has saved the new account; the user goes back to login with it.
            final CustomDialogRegisterDone dialog = new CustomDialogRegisterDone(this);
            dialog.setOnItemClickListener(new CustomDialogRegisterDone.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    // Dismissed before finish so the dialog's window is not left on a finishing
                    // activity.
                    dialog.dismiss();
                    // CLEAR_TOP closes the register screens above the login screen, or opens one.
                    Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    // Also set for registration; a caller that started this screen without waiting
                    // for a result never sees it.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Used for transport failures and server errors alike; the text is shown as given.
     */
    private void showMessage(String message) {
        CustomDialogMessage dialog = new CustomDialogMessage(this);
        dialog.show();
        dialog.setMessageContent(message);
    }

    /**
     * The loader is made on first use; show is skipped while it is already showing.
     */
    private void loader(boolean show) {
        if (customLoader == null) customLoader = new CustomLoader(this);
        if (show) {
            if (!customLoader.isShowing()) customLoader.show();
        } else {
            // Dismissing a loader that is not showing has no effect, so loader(false) may come
            // without a loader(true).
            customLoader.dismiss();
        }
    }
}
