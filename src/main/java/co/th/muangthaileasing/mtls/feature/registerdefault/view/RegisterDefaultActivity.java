/*
 * Second registration screen: it receives the account record found in the first step, shows the
 * account name read-only, and collects a username, a password with confirmation, and an optional
 * email. The confirm button runs a chain of local checks and then sends the username to the
 * checkUserName endpoint. On success the credentials are written into the same account object,
 * which is passed to OTPActivity with isPasswordReset set to false. The info field is shared
 * state: onCreate fills it from the intent, initComponents reads it and the username callback
 * updates it, so it must be set before the views are wired. Eye icons switch each password field
 * between masked and plain text.
 */
package co.th.muangthaileasing.mtls.feature.registerdefault.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;
import co.th.muangthaileasing.mtls.feature.registerdefault.presenter.RegisterDefaultPresenterImpl;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import java.util.HashMap;

import util.AppUtils;

public class RegisterDefaultActivity extends BaseActivity<RegisterDefaultPresenterImpl> implements RegisterDefaultView {

    private EditText mEdUserName;

    private EditText mEdPassword;
    private EditText mEdConfirmPassword;

    private EditText mEdEmail;

    private ImageView mImvShowPassword;
    private ImageView mImvShowConfirmPassword;

    private EditText mEdDisplayName;

    /**
     * Loader for the username check; it is created on the first request start and reused
     * afterwards.
     */
    CustomLoader customLoader;

    /**
     * Account record received from the first step. Its name fills the display field, and its
     * password, username and email are overwritten before it is sent to OTPActivity.
     */
    private AccountInfo info;

    @Override
    public RegisterDefaultActivity getActivityContext() {
        return this;
    }

    /**
     * Builds a fresh presenter bound to this view on every call rather than caching one.
     */
    @Override
    public RegisterDefaultPresenterImpl getPresenter() {
        return new RegisterDefaultPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_default);

        // Without extras the screen closes at once and no views are wired. With extras, the
        // accountinfo entry placed by RegisterActivity is read first, because initComponents needs
        // info.name.
        if (getIntent().getExtras() != null) {
            info = (AccountInfo)getIntent().getSerializableExtra("accountinfo");

            initComponents();
            addListener();
        } else {
            finish();
        }
    }

    private void initComponents() {
        mEdPassword = findViewById(R.id.ed_password);
        mEdConfirmPassword = findViewById(R.id.ed_confirm_password);
        mImvShowPassword = findViewById(R.id.imv_show_password);
        mImvShowConfirmPassword = findViewById(R.id.imv_show_confirm_password);
        mEdUserName = findViewById(R.id.ed_user_name);
        mEdEmail = findViewById(R.id.ed_email);
        mEdDisplayName = findViewById(R.id.ed_displayname);
        // The display name comes from the server record and is shown but is neither editable nor
        // focusable.
        mEdDisplayName.setEnabled(false);
        mEdDisplayName.setFocusable(false);
        mEdDisplayName.setText(info.name);
    }

    /**
     * The eye icons use touch listeners without a matching performClick, so the lint check is
     * suppressed for this method.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addListener() {
        findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checks run in a fixed order and only the first failure is reported: username of at least
        // 8 characters, then AppUtils.isValidUsername, password of at least 8, confirmation of at
        // least 8, an exact match, and finally the email. For example, password pass1234 with
        // confirmation pass123 fails on the confirmation length and shows the repeat prompt, not
        // the mismatch prompt. With confirmation pass1235 it reaches the equality check and shows
        // the mismatch prompt.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdUserName.getText() != null && mEdUserName.getText().toString().length() >= 8) {
                    if (AppUtils.isValidUsername(mEdUserName.getText().toString()))
                    {
                        if (mEdPassword.getText() != null && mEdPassword.getText().toString().length() >=8) {
                            if (mEdConfirmPassword.getText() != null && mEdConfirmPassword.getText().toString().length() >=8) {
                                if (mEdConfirmPassword.getText().toString().equals(mEdPassword.getText().toString()))
                                {
                                    // Email is optional: an empty field leaves isEmailValid true,
                                    // and only non-empty text is passed to AppUtils.isValidEmail.
                                    boolean isEmailValid = true;
                                    if(mEdEmail.getText() != null && mEdEmail.getText().toString().length() > 0)
                                    {
                                        if(!AppUtils.isValidEmail(mEdEmail.getText().toString()))
                                        {
                                            isEmailValid = false;
                                        }
                                    }
                                    if(isEmailValid)
                                    {
                                        checkUsernameExists();
                                    } else {
                                        CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                                        dialog.show();
                                        dialog.setMessageContent(getString(R.string.tv_email_invalid));
                                    }
                                } else {
                                    CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                                    dialog.show();
                                    dialog.setMessageContent(getString(R.string.register_enter_password_no_match));
                                }
                            } else {
                                CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                                dialog.show();
                                dialog.setMessageContent(getString(R.string.register_enter_password_repeat));
                            }
                        } else {
                            CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                            dialog.show();
                            dialog.setMessageContent(getString(R.string.register_enter_password));
                        }
                    } else {
                        CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                        dialog.show();
                        dialog.setMessageContent(getString(R.string.register_enter_username_incorrect));
                    }
                } else {
                    CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                    dialog.show();
                    dialog.setMessageContent(getString(R.string.register_enter_username));
                }
            }
        });

        // Flips the icon's selected state together with the transformation method, so the selected
        // state matches whether the password is shown as plain text or masked.
        mImvShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mImvShowPassword.isSelected()) {
                    mImvShowPassword.setSelected(true);
                    mEdPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImvShowPassword.setSelected(false);
                }

                // Moves the caret to the end of the text so it stays after the last character once
                // the transformation changes.
                mEdPassword.setSelection(mEdPassword.getText().toString().length());
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });

        // Same toggle for the confirmation field, driven by its own icon and its own selected
        // state.
        mImvShowConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mImvShowConfirmPassword.isSelected()) {
                    mImvShowConfirmPassword.setSelected(true);
                    mEdConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImvShowConfirmPassword.setSelected(false);
                }

                mEdConfirmPassword.setSelection(mEdConfirmPassword.getText().toString().length());
                return false;
            }
        });

        // Each watcher below bolds its field's text while it is non-empty and restores normal
        // weight when the field is emptied.
        mEdEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEdEmail.setTypeface(null, mEdEmail.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });

        mEdUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEdUserName.setTypeface(null, mEdUserName.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });

        mEdPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEdPassword.setTypeface(null, mEdPassword.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });

        mEdConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEdConfirmPassword.setTypeface(null, mEdConfirmPassword.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });
    }

    /**
     * Sends the chosen username and the device tag; the reply decides whether registration moves
     * on to OTP verification.
     */
    private void checkUsernameExists() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mEdUserName.getText().toString());
        params.put("device", "ANDROID");

        ApiClient.getInstance().sendRequest(this,
                getApplicationContext(), "https://www.api-host.example/webservice/api/checkUserName", params, new ApiClient.ResponseListener() {
                    @Override
                    public void onStart() {
                        // Creates the loader on the first request only, so repeated confirms reuse
                        // one instance.
                        if (customLoader == null) {
                            customLoader = new CustomLoader(RegisterDefaultActivity.this);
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
                        // On errorCode 0 the entered password, username and email (possibly empty)
                        // are copied into info, and the whole object goes to OTPActivity along
                        // with isPasswordReset set to false.
                        if (result.responseCode.errorCode == 0) {
                            Intent intent = new Intent(RegisterDefaultActivity.this, OTPActivity.class);
                            info.password = mEdPassword.getText().toString();
                            info.username = mEdUserName.getText().toString();
                            info.email = mEdEmail.getText().toString();
                            intent.putExtra("accountinfo", info);
                            intent.putExtra("isPasswordReset", false);
                            startActivity(intent);
                        } else {
                            // Any nonzero code shows the server's message and leaves the user on
                            // this screen with the entered values intact.
                            CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                            dialog.show();
                            dialog.setMessageContent(result.responseCode.errorMessage);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // On request failure, closes the loader if it was created and shows the
                        // message from ApiClient; info is left unchanged.
                        if (customLoader != null) {
                            customLoader.dismiss();
                        }
                        CustomDialogMessage dialog = new CustomDialogMessage(RegisterDefaultActivity.this);
                        dialog.show();
                        dialog.setMessageContent(message);
                    }
                });
    }
}
