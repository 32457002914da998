/*
 * Runs the login screen: it reads a username and password, rejects empty fields with a dialog, and
 * posts the credentials through ApiClient. The response listener shows a loader, then on error
 * code 0 with a user it saves the session and user to AppPreferences, logs a login event, restarts
 * MainActivity as a fresh task and syncs the push token. Other codes show the server's message,
 * and code 2 also offers the forgot-password screen. onCreate must inflate the layout, then look
 * up the views, then attach listeners, because each step needs the one before it.
 */
package co.th.muangthaileasing.mtls.feature.login.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.forgotpassword.view.ForgotPasswordActivity;
import co.th.muangthaileasing.mtls.feature.login.presenter.LoginPresenterImpl;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogCondition;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;

import java.util.HashMap;

import preferences.AppPreferences;
import helpers.PasswordHasher;

public class LoginActivity extends BaseActivity<LoginPresenterImpl> implements LoginView {

    /**
     * Created on the first request's onStart and reused by later attempts; completion and failure
     * both dismiss it.
     */
    CustomLoader customLoader;
    private ImageView mImvShowPassword;
    private EditText mEdUserName;
    private EditText mEdPassword;

    /**
     * Attaches every touch, click and text listener; it dereferences the three view fields, so it
     * must run after initComponents or it throws a NullPointerException.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addListener() {
        // The icon's selected state records whether the password is shown:
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it again.
        mImvShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!mImvShowPassword.isSelected()) {
                    mImvShowPassword.setSelected(true);
                    mEdPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImvShowPassword.setSelected(false);
                }
                // Puts the cursor after the last character so typing continues at the end; for
                // "abc" the selection goes to index 3.
                mEdPassword.setSelection(mEdPassword.getText().toString().length());
                return false;
            }
        });

        findViewById(R.id.tv_your_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivityContext(), ForgotPasswordActivity.class));
            }
        });

        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The register link only shows a CustomDialogCondition; no registration screen is
                // opened from here.
                new CustomDialogCondition(getActivityContext()).show();
            }
        });

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values are taken as typed with no trimming, so a username of only spaces
                // passes the empty check below.
                String username = mEdUserName.getText().toString(),
                        password = mEdPassword.getText().toString();
                new PasswordHasher().hash(mEdPassword.getText().toString());

                // Username is checked before password, and each failed check returns after its
                // dialog, so a single dialog appears and no request is sent.
                if (TextUtils.isEmpty(username)) {
                    new CustomDialogConfirm(LoginActivity.this, getString(R.string.tv_username), getString(R.string.tv_username_confirm), getString(R.string.tv_ok), getString(R.string.tv_cancel), null).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    new CustomDialogConfirm(LoginActivity.this, getString(R.string.tv_password), getString(R.string.tv_password_confirm), getString(R.string.tv_ok), getString(R.string.tv_cancel), null).show();
                    return;
                }

                checkCustomerLogin(username, password);
            }
        });

        // NEW_TASK with CLEAR_TASK removes every activity already in the task, so pressing back in
        // MainActivity cannot return to this screen.
        findViewById(R.id.tv_to_cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent i = new Intent(getActivityContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        mEdUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Bold while the field has text and normal when it is empty: typing "a" switches
                // to BOLD, and deleting back to "" returns to NORMAL; the null typeface keeps the
                // default family.
                mEdUserName.setTypeface(null, mEdUserName.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });

        mEdPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same bold-while-filled rule as the username field.
                mEdPassword.setTypeface(null, mEdPassword.getText().length() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            }
        });
    }

    /**
     * Sends username, password and a fixed "ANDROID" device value as request parameters; the
     * anonymous listener below handles every outcome.
     */
    private void checkCustomerLogin(String username, String password) {

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("device", "ANDROID");

        // onStart shows the loader, and onComplete and onFailure each dismiss it once their own
        // handling ends.
        ApiClient.getInstance().sendRequest(this, getActivityContext(), "https://www.finance-app.example/webservice/api/login", params, new ApiClient.ResponseListener() {
            @Override
            public void onStart() {
                if (customLoader == null) {
                    customLoader = new CustomLoader(LoginActivity.this);
                }
                if (customLoader != null) {
                    customLoader.show();
                }
            }

            @Override
            public void onComplete(ResponseResult response) {

                // Branches on the server's error code: 0 is success, 2 offers a password reset,
                // and any other code shows the server's message.
                switch (response.responseCode.errorCode) {
                    case 0:
                        // A code of 0 without a user object stores nothing and shows a generic
                        // error instead.
                        if (response.responseData.user != null) {
                            // Saved before leaving, so MainActivity's profile tab can read the
                            // stored user under the same PREF_APP_USER_ACCOUNT key to decide
                            // whether someone is logged in.
                            AppPreferences.get(LoginActivity.this).putString("PREF_APP_USER_ACCOUNT_SESSION", response.responseData.user.session);
                            AppPreferences.get(LoginActivity.this).putUser("PREF_APP_USER_ACCOUNT", response.responseData.user);
                            AccountService.getInstance(getApplicationContext()).logEvent(LoginActivity.this, "EVENT_APP_LOGIN", "");
                            finish();
                            Intent i = new Intent(getActivityContext(), MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            // A missing preference reads as 0, and 0 is replaced by 2 before
                            // syncing: a stored 0 sends 2, and a stored 1 sends 1. Both listeners
                            // ignore the sync result.
                            int pushNotification = AppPreferences.get(LoginActivity.this).getInt("PREF_PUSH_NOTI_ENABLED", 0);
                            if (pushNotification == 0) {
                                AccountService.getInstance(getApplicationContext()).syncPushToken(LoginActivity.this, 2, new AccountService.PushSyncListener() {
                                    @Override
                                    public void didSyncPushNotification(boolean success) {

                                    }
                                });
                            } else {
                                AccountService.getInstance(getApplicationContext()).syncPushToken(LoginActivity.this, pushNotification, new AccountService.PushSyncListener() {
                                    @Override
                                    public void didSyncPushNotification(boolean success) {

                                    }
                                });
                            }
                        } else {
                            new CustomDialogConfirm(LoginActivity.this, LoginActivity.this.getString(R.string.tv_notice), "An unknown error occurred", LoginActivity.this.getString(R.string.tv_ok), null, null).show();
                        }
                        break;

                    case 2:
                        // The server's message is shown; OK opens ForgotPasswordActivity and
                        // Cancel only closes the dialog.
                        new CustomDialogConfirm(LoginActivity.this, LoginActivity.this.getString(R.string.tv_notice), response.responseCode.errorMessage, LoginActivity.this.getString(R.string.tv_ok), LoginActivity.this.getString(R.string.tv_cancel), new CustomDialogConfirm.OnItemClickListener() {
                            @Override
                            public void onPositivePressed() {
                                startActivity(new Intent(getActivityContext(), ForgotPasswordActivity.class));
                            }

                            @Override
                            public void onNegativePressed() {

                            }
                        }).show();
                        break;
                    default:
                        new CustomDialogConfirm(LoginActivity.this, LoginActivity.this.getString(R.string.tv_notice), response.responseCode.errorMessage, LoginActivity.this.getString(R.string.tv_ok), LoginActivity.this.getString(R.string.tv_cancel), null).show();
                        break;
                }

                // Runs after every branch, including success, where finish has already been
                // called.
                if (customLoader != null) {
                    customLoader.dismiss();
                }
            }

            @Override
            public void onFailure(String message) {
                // Dismissed before the dialog is built, so the loader goes away even if showing
                // the dialog throws.
                if (customLoader != null) {
                    customLoader.dismiss();
                }
                // Any exception while creating or showing the dialog is swallowed, in which case
                // no failure message appears.
                try {
                    new CustomDialogConfirm(LoginActivity.this, LoginActivity.this.getString(R.string.tv_notice), message, LoginActivity.this.getString(R.string.tv_ok), LoginActivity.this.getString(R.string.tv_cancel), null).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Depends on setContentView having run first; before that, findViewById finds none of these
     * views.
     */
    private void initComponents() {
        mEdPassword = findViewById(R.id.ed_password);
        mImvShowPassword = findViewById(R.id.imv_show_password);
        mEdUserName = findViewById(R.id.ed_user_name);
    }

    @Override
    public LoginActivity getActivityContext() {
        return this;
    }

    /**
     * Creates the presenter on first use and keeps it in the inherited field, so later calls
     * return the same instance.
     */
    @Override
    public LoginPresenterImpl getPresenter() {
        if (mPresenter == null) {
            mPresenter = new LoginPresenterImpl(this);
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, then view lookup, then listeners; each step needs the one before it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initComponents();
        addListener();
    }
}
