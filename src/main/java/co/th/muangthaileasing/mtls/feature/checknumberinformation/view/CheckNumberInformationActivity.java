/*
 * Shows a read-only summary of an account and asks for a new password twice, then hands the
 * account on to the OTP screen. onCreate reads an AccountInfo from the launching intent,
 * initComponents fills the locked identity fields from it, and addListener wires the show/hide
 * toggles, the bold-on-input styling and the confirm button. The confirm button checks the length
 * and match rules, stores the password on the same AccountInfo and starts OTPActivity with request
 * code 993. When that request returns RESULT_OK, this screen passes RESULT_OK back to its caller
 * and closes.
 */
package co.th.muangthaileasing.mtls.feature.checknumberinformation.view;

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
import co.th.muangthaileasing.mtls.feature.checknumberinformation.presenter.CheckNumberInformationPrenenterImpl;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;

public class CheckNumberInformationActivity extends BaseActivity<CheckNumberInformationPrenenterImpl> implements CheckNumberInformationView {

    /**
     * The two password fields are the only inputs the user can edit; the three identity fields
     * below are filled from info and locked.
     */
    private EditText mEdPassword;
    private EditText mEdConfirmPassword;
    private ImageView mImvShowConfirmPassword;
    private ImageView mImvShowPassword;
    private EditText mEdUserName;
    private EditText mEdEmail;
    private EditText mEdDisplayname;
    /**
     * Account received under the "accountinfo" extra; its password is overwritten on confirm
     * before it is forwarded to the OTP screen.
     */
    private AccountInfo info;

    @Override
    public CheckNumberInformationActivity getActivityContext() {
        return this;
    }

    @Override
    public CheckNumberInformationPrenenterImpl getPresenter() {
        // Builds a presenter bound to this activity as its view.
        return new CheckNumberInformationPrenenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_member_information);
        // With no extras the screen closes before any view lookup, so initComponents and
        // addListener only ever run when an intent bundle exists; addListener must follow
        // initComponents because it uses the fields that method assigns.
        if(getIntent().getExtras() != null){
            info = (AccountInfo) getIntent().getSerializableExtra("accountinfo");
            initComponents();
            addListener();
        }else{
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addListener() {
        // Each touch flips the selected state of the eye icon and swaps the field between plain
        // and masked text; the selected state is the only record of which mode is showing.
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
                // Moves the cursor to the end of the text after the transformation is swapped.
                mEdPassword.setSelection(mEdPassword.getText().toString().length());
                // Returning false leaves the touch event unconsumed, so the view's normal touch
                // handling still runs.
                return false;
            }
        });
        // Same toggle as above, applied to the confirm field and its own icon.
        mImvShowConfirmPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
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
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in order and the first failure shows a dialog and stops. For example, a
        // password of "abc12345" (8 chars) passes the first check, but a confirmation of "abc1234"
        // (7 chars) fails the second; two 8-character entries that differ fail the third.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty password counts as too short, since length 0 is below the
                // 8-character minimum.
                if(mEdPassword.getText() == null || mEdPassword.getText().toString().length() < 8){
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(CheckNumberInformationActivity.this);
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent(getString(R.string.tv_enter_password_8char));
                    return;
                }
                if(mEdConfirmPassword.getText() == null || mEdConfirmPassword.getText().toString().length() < 8){
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(CheckNumberInformationActivity.this);
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent(getString(R.string.tv_enter_password_8char));
                    return;
                }
                // The match test is exact and case-sensitive, comparing the two strings with
                // equals.
                if(!mEdConfirmPassword.getText().toString().equals(mEdPassword.getText().toString())){
                    CustomDialogMessage customDialogMessage = new CustomDialogMessage(CheckNumberInformationActivity.this);
                    customDialogMessage.show();
                    customDialogMessage.setMessageContent(getString(R.string.tv_password_not_match));
                    return;
                }
                // The password is written into the received AccountInfo object itself, then that
                // object is sent on with isPasswordReset set to true; 993 is the request code that
                // onActivityResult looks for.
                Intent intent = new Intent(CheckNumberInformationActivity.this, OTPActivity.class);
                info.password = mEdPassword.getText().toString();
                intent.putExtra("accountinfo", info);
                intent.putExtra("isPasswordReset", true);
                startActivityForResult(intent, 993);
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
                // Passing null as the typeface keeps the default family and only switches the
                // style: bold while the field has text, normal when it is empty.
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
     * Must run after setContentView and after info is set, since it looks up views in that layout
     * and reads info's username, name and email.
     */
    private void initComponents() {
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mEdConfirmPassword = (EditText) findViewById(R.id.ed_confirm_password);
        mImvShowConfirmPassword = (ImageView) findViewById(R.id.imv_show_confirm_password);
        mImvShowPassword = (ImageView) findViewById(R.id.imv_show_password);
        mEdUserName = (EditText) findViewById(R.id.ed_user_name);
        mEdEmail = (EditText) findViewById(R.id.ed_email);
        mEdDisplayname = (EditText) findViewById(R.id.ed_displayname);
        mEdUserName.setText(info.username);
        mEdDisplayname.setText(info.name);
        mEdEmail.setText(info.email);
        // Disabling and removing focus from the three identity fields leaves the two password
        // fields as the only editable inputs.
        mEdDisplayname.setEnabled(false);
        mEdDisplayname.setFocusable(false);
        mEdEmail.setEnabled(false);
        mEdEmail.setFocusable(false);
        mEdUserName.setEnabled(false);
        mEdUserName.setFocusable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the OTP request closes this screen with RESULT_OK; a
        // cancel or any other request code leaves it open so the user can try again.
        if(requestCode == 993 && resultCode == RESULT_OK){
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
