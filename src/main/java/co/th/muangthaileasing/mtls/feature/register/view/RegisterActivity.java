/*
 * First registration screen: the user enters an ID card number and a phone number, the lengths are
 * checked locally, and the pair is then sent to the registerStep1 endpoint. On success the
 * server's account record is passed to RegisterDefaultActivity, and a second prepare_loan_all
 * request is sent with the same ID. Validation errors and server errors appear in a
 * CustomDialogMessage, while one CustomLoader covers the wait. onCreate sets the layout and finds
 * both EditTexts before addListener runs, because every listener dereferences those fields.
 */
package co.th.muangthaileasing.mtls.feature.register.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.register.presenter.RegisterPresenterImpl;
import co.th.muangthaileasing.mtls.feature.registerdefault.view.RegisterDefaultActivity;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity<RegisterPresenterImpl> implements RegisterView {

    private EditText mEdIdCard;
    private EditText mEdPhoneNumber;

    /**
     * Loader shown while the registerStep1 request runs; it is created on the first request start
     * and reused on later attempts.
     */
    CustomLoader customLoader;

    /**
     * Returns this activity; the listeners below use it as the Context for intents and requests.
     */
    @Override
    public RegisterActivity getActivityContext() {
        return this;
    }

    /**
     * Builds a fresh presenter bound to this view on every call rather than caching one.
     */
    @Override
    public RegisterPresenterImpl getPresenter() {
        return new RegisterPresenterImpl(this);
    }

    /**
     * The layout must be set before initComponents looks up views, and the views must be found
     * before addListener attaches listeners and watchers to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initComponents();
        addListener();
    }


    private void initComponents() {
        mEdIdCard = findViewById(R.id.ed_card_number);
        mEdPhoneNumber = findViewById(R.id.ed_phone_number);
    }

    private void addListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Validates locally before any network call: the ID must be exactly 13 characters and the
        // phone exactly 10 characters. The ID is checked first, so only the first failure is
        // reported. For example, a 12-character ID with a valid phone shows the ID prompt, and a
        // 13-character ID with a 9-character phone shows the phone prompt.
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdIdCard.getText()!=null && mEdIdCard.getText().toString().length()==13)
                {
                    if (mEdPhoneNumber.getText() != null && mEdPhoneNumber.getText().toString().length() ==10) {
                        checkAccountInformation();
                    } else {
                        CustomDialogMessage dialog = new CustomDialogMessage(RegisterActivity.this);
                        dialog.show();
                        dialog.setMessageContent(getString(R.string.forgot_password_enter_phone));
                    }
                } else{
                    CustomDialogMessage dialog = new CustomDialogMessage(RegisterActivity.this);
                    dialog.show();
                    dialog.setMessageContent(getString(R.string.forgot_password_enter_idcard));
                }
            }
        });

        // Leaves registration for the main screen; NEW_TASK combined with CLEAR_TASK clears the
        // whole task, so MainActivity becomes its only activity and Back cannot return here.
        findViewById(R.id.tv_to_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent menuIntent = new Intent(getActivityContext(), MainActivity.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(menuIntent);
            }
        });

        // Shows the phone text in bold once it is non-empty and returns it to normal weight when
        // it is cleared; the ID field below behaves the same way.
        mEdPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEdPhoneNumber.setTypeface(null, mEdPhoneNumber.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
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
                mEdIdCard.setTypeface(null, mEdIdCard.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });

    }

    /**
     * Sends the ID, the phone number and a fixed device tag to the first registration endpoint;
     * the listener drives the loader and decides whether to open the next screen.
     */
    private void checkAccountInformation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", mEdIdCard.getText().toString());
        params.put("phone", mEdPhoneNumber.getText().toString());
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(this,
                getApplicationContext(), "https://www.api-host.example/webservice/api/registerStep1", params, new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // Creates the loader on the first request only, so repeated taps reuse one
                        // instance.
                        if (customLoader == null) {
                            customLoader = new CustomLoader(RegisterActivity.this);
                        }
                        if (customLoader != null) {
                            customLoader.show();
                        }
                    }

                    @Override
                    public void onComplete(ResponseResult result) {
                        if (customLoader != null) {
                            customLoader.dismiss();
                        }
                        // An errorCode of 0 leads on to the next step; any other value shows the
                        // server's own error message and keeps the user here.
                        if (result.responseCode.errorCode == 0) {
                            Intent intent = new Intent(RegisterActivity.this, RegisterDefaultActivity.class);
                            // The registerstep1 record travels under the key accountinfo, which
                            // RegisterDefaultActivity reads back as a Serializable.
                            intent.putExtra("accountinfo", result.responseData.registerstep1);
                            startActivity(intent);

                            // Sent after the next screen is started, using the ID text as it
                            // stands in the field at that moment.
                            startPrepareLoanRequest(mEdIdCard.getText().toString());
                        } else {
                            CustomDialogMessage dialog = new CustomDialogMessage(RegisterActivity.this);
                            dialog.show();
                            dialog.setMessageContent(result.responseCode.errorMessage);
                        }
                    }

                    // On request failure, closes the loader and shows the message supplied by
                    // ApiClient.
                    @Override
                    public void onFailure(String message) {
                        customLoader.dismiss();
                        CustomDialogMessage dialog = new CustomDialogMessage(RegisterActivity.this);
                        dialog.show();
                        dialog.setMessageContent(message);
                    }
                });
    }


    /**
     * Sends only the ID and the device tag; its listener takes no action on start, completion or
     * failure, so nothing on this screen depends on the reply.
     */
    private void startPrepareLoanRequest(String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", idCard);
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(this,
                getActivityContext(), "https://www.api-host.example/webservice/api/prepare_loan_all", params,  new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(ResponseResult result) {
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
    }
}
