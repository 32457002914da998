/*
 * Runs the first step of password recovery. The user enters an ID card number and a phone number,
 * which are length-checked locally and then sent to a web service. A successful reply goes to
 * CheckNumberInformationActivity, started for a result. When that screen reports RESULT_OK, this
 * screen returns RESULT_OK to its own caller and closes. Validation problems, server error codes
 * and request failures each show a CustomDialogMessage, and both fields turn bold while they hold
 * text.
 */
package co.th.muangthaileasing.mtls.feature.forgotpassword.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.checknumberinformation.view.CheckNumberInformationActivity;
import co.th.muangthaileasing.mtls.feature.forgotpassword.presenter.ForgotPasswordPresenterImpl;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ForgotPasswordActivity extends BaseActivity<ForgotPasswordPresenterImpl> implements ForgotPasswordView {

    private EditText mEdIdCard,mEdPhoneNumber;
    /**
     * Created on the first request and reused after that; shown when a request starts and
     * dismissed on both outcomes.
     */
    CustomLoader customLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initView();
    }

    @Override
    public ForgotPasswordPresenterImpl getPresenter() {
        return new ForgotPasswordPresenterImpl(this);
    }

    @Override
    public ForgotPasswordActivity getActivityContext() {
        return this;
    }

    private void initView() {
        mEdIdCard = findViewById(R.id.ed_card_number);
        mEdPhoneNumber = findViewById(R.id.ed_phone_number);
        addListener();
    }

    private void addListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only lengths are checked: the ID card needs exactly 13 characters and the phone
                // exactly 10. So 12 or 14 ID characters, or a 9-character phone such as 081234567,
                // bring up a dialog instead of a request. The ID card is checked first, so only
                // one message appears per tap.
                if (mEdIdCard.getText() == null || mEdIdCard.getText().toString().length() != 13) {
                    CustomDialogMessage info = new CustomDialogMessage(ForgotPasswordActivity.this);
                    info.show();
                    info.setMessageContent(getString(R.string.forgot_password_enter_idcard));
                }else if(mEdPhoneNumber.getText() == null || mEdPhoneNumber.getText().toString().length()!=10){
                    CustomDialogMessage info = new CustomDialogMessage(ForgotPasswordActivity.this);
                    info.show();
                    info.setMessageContent(getString(R.string.forgot_password_enter_phone));
                }else{
                    // Both fields passed, so step 1 goes to the service.
                    checkAccountInformation();

                }
            }
        });


        mEdPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Bold while the field holds any text, normal again once it is emptied.
                if (mEdPhoneNumber.getText().length() > 0) {
                    mEdPhoneNumber.setTypeface(null, Typeface.BOLD);
                } else {
                    mEdPhoneNumber.setTypeface(null, Typeface.NORMAL);
                }
            }

        });

        mEdIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as for the phone field.
                if (mEdIdCard.getText().length() > 0) {
                    mEdIdCard.setTypeface(null, Typeface.BOLD);
                } else {
                    mEdIdCard.setTypeface(null, Typeface.NORMAL);
                }
            }

        });
    }


    /**
     * FORGOT PASSWORD, STEP 1
     */
    private void checkAccountInformation() {

        RequestParams params = new RequestParams();
        params.put("idcard", mEdIdCard.getText().toString() );
        params.put("phone", mEdPhoneNumber.getText().toString());
        // The service receives the two entered values plus a device marker.
        HashMap<String, String> param = new HashMap<>();
        param.put("idcard", mEdIdCard.getText().toString());
        param.put("phone", mEdPhoneNumber.getText().toString());
        param.put("device", "ANDROID");

        String url = "https://www.lender.example/webservice/api/forgotStep1";
        ApiClient.getInstance().sendRequest(this,getActivityContext(), url, param,
                new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // Lazy creation keeps one loader for repeated attempts instead of making a
                        // new one each time.
                        if(customLoader == null){
                            customLoader = new CustomLoader(ForgotPasswordActivity.this);
                        }
                        if(customLoader != null) customLoader.show();
                    }

                    @Override
                    public void onComplete(ResponseResult responseResult) {
                        // Dismissed before branching, so the loader does not stay over the next
                        // screen or the dialog.
                        if (customLoader != null) customLoader.dismiss();

                        // Code 0 means the details matched; the step-1 data from the reply travels
                        // to the next screen under the key accountinfo.
                        if (responseResult.responseCode.errorCode == 0) {
                            Intent intent = new Intent(ForgotPasswordActivity.this, CheckNumberInformationActivity.class);
                            intent.putExtra("accountinfo", responseResult.responseData.forgotstep1);
                            // Request code 993 links the reply to the check in onActivityResult.
                            startActivityForResult(intent, 993);
                        } else {
                            CustomDialogMessage info = new CustomDialogMessage(ForgotPasswordActivity.this);
                            info.show();
                            info.setMessageContent(responseResult.responseCode.errorMessage);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // Failures use the same kind of dialog, showing the listener's text.
                        if (customLoader != null) customLoader.dismiss();

                        CustomDialogMessage info = new CustomDialogMessage(ForgotPasswordActivity.this);
                        info.show();
                        info.setMessageContent(result);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the screen started with 993 closes this one; any other
        // result leaves the user here to try again.
        if (requestCode == 993 && resultCode == RESULT_OK) {
            // Passes success back to whichever screen opened this one, with an empty intent as
            // data.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
