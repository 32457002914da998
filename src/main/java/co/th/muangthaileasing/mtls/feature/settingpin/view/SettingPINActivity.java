/*
 * Six-digit PIN pad screen that runs in one of two modes, chosen by the "isProfile" intent extra.
 * In profile mode the entered PIN is checked against the passcode saved in AppPreferences, or
 * biometric authentication can unlock the profile when it is enabled. Either success marks the
 * profile unlocked and finishes with RESULT_OK. Otherwise the user sets a new PIN by entering it
 * twice, and a matching pair is returned to the caller in the "PASSCODE" extra. Digit and delete
 * taps edit mInputPINNumbers, then updateCircles redraws the six indicators and checkNumbers acts
 * once the list is full.
 */
package co.th.muangthaileasing.mtls.feature.settingpin.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseActivity;
import co.th.muangthaileasing.mtls.feature.settingpin.presenter.SettingPINPresenterImpl;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import biometric.BiometricCallback;
import biometric.BiometricManager;
import preferences.AppPreferences;

public class SettingPINActivity extends BaseActivity<SettingPINPresenterImpl> implements  SettingPINView, View.OnClickListener, BiometricCallback {
    /**
     * Length of every PIN. It matches the six indicator circles, and onClickNumber ignores taps
     * once the buffer holds this many digits.
     */
    public static final int MAX_PIN_NUMBERS = 6;

    private ImageView imv_pin_1;
    private ImageView imv_pin_2;
    private ImageView imv_pin_3;
    private ImageView imv_pin_4;
    private ImageView imv_pin_5;
    private ImageView imv_pin_6;
    /**
     * Digits typed so far, in order. The buffer is cleared after each full entry unless the
     * activity finishes.
     */
    private ArrayList<Character> mInputPINNumbers = new ArrayList<>();
    private Integer[] mArraysImvIds = {  R.id.imv_pin_1, R.id.imv_pin_2,R.id.imv_pin_3, R.id.imv_pin_4,R.id.imv_pin_5, R.id.imv_pin_6 };
    private TextView mTvReturn;
    private TextView mTvTitle;
    /**
     * Setup-mode stage: 1 while the first PIN is being entered, 2 while it is being confirmed.
     * Profile mode never reads it.
     */
    private int step = 1;
    /**
     * passCode1 holds the first setup entry until the confirmation entry, passCode2, is compared
     * against it.
     */
    private String passCode1, passCode2;
    /**
     * Set once in onCreate from the "isProfile" extra, false when the extra is absent. True
     * selects verify mode and false selects setup mode.
     */
    private boolean isProfile;
    BiometricManager mBiometricManager;

    /**
     * Does nothing until all six digits are in. Profile mode compares them with the stored
     * passcode. Setup mode either saves the first entry and asks for confirmation, or compares the
     * second entry with the first.
     */
    private void checkNumbers(){
        if(mInputPINNumbers.size() == MAX_PIN_NUMBERS){
            if(isProfile){
                String passcode = fromArrayList(mInputPINNumbers);

                String storedPasscode = AppPreferences.getInstance(getActivityContext()).getString("USER_PREF_PASSCODE_STRING", "");
                // On a mismatch the buffer and circles are cleared and the title shakes for 500
                // ms, so the user retries without leaving the screen.
                if(!passcode.equals(storedPasscode)){
                    mTvTitle.setText(R.string.tv_pin_incorrect);
                    YoYo.with(Techniques.Shake).duration(500).repeat(0).playOn(mTvTitle);
                    mInputPINNumbers.clear();
                    updateCircles();
                }else{
                    //set unlocked status
                    AppPreferences.getInstance(SettingPINActivity.this).putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", true);
                    // Success returns RESULT_OK with the extra "SUCCESS" set to "OK", the same
                    // result the biometric path sends.
                    Intent data = new Intent();
                    data.putExtra("SUCCESS", "OK");
                    setResult(RESULT_OK, data);
                    finish();
                }
            }else{
                // After the first six digits, keep them, empty the buffer and circles, and switch
                // the title to the confirmation prompt.
                if(step == 1){
                    passCode1 = fromArrayList(mInputPINNumbers);
                    mInputPINNumbers.clear();
                    updateCircles();
                    step = 2;
                    mTvTitle.setText(R.string.tv_please_confirm_pin);
                }else{
                    passCode2 = fromArrayList(mInputPINNumbers);

                    // For example, 123456 then 123456 returns "PASSCODE"=123456. 123456 then
                    // 654321 clears everything and goes back to step 1, so both entries must be
                    // typed again.
                    if(passCode1.equals(passCode2)){
                        Intent data = new Intent();
                        data.putExtra("PASSCODE", passCode1);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        mInputPINNumbers.clear();
                        updateCircles();
                        mTvTitle.setText(R.string.tv_pin_incorrect);
                        YoYo.with(Techniques.Shake).duration(500).repeat(0).playOn(mTvTitle);
                        step = 1;
                    }
                }
            }
        }
    }

    /**
     * Joins the characters in list order, so ['4','0','2'] gives "402". An empty list gives an
     * empty string.
     */
    private String fromArrayList(ArrayList<Character> a){
        StringBuilder sb = new StringBuilder(a.size());
        for(Character c: a) sb.append(c);
        return sb.toString();
    }

    /**
     * Must run after setContentView and after isProfile is read, because it looks up views in the
     * inflated layout and sets the title and return link by mode.
     */
    private void initComponents(){
        imv_pin_1 = findViewById(R.id.imv_pin_1);
        imv_pin_2 = findViewById(R.id.imv_pin_2);
        imv_pin_3 = findViewById(R.id.imv_pin_3);
        imv_pin_4 = findViewById(R.id.imv_pin_4);
        imv_pin_5 = findViewById(R.id.imv_pin_5);
        imv_pin_6 = findViewById(R.id.imv_pin_6);
        mTvTitle = findViewById(R.id.tv_title);
        mTvReturn = findViewById(R.id.tv_return);
        // Leaving through this link finishes without setResult, so the caller gets Android's
        // default RESULT_CANCELED and no extras.
        mTvReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(isProfile){
            mTvTitle.setText(R.string.tv_please_enter_pin);
            // In profile mode the return link is hidden, so it offers no way to skip verification.
            mTvReturn.setVisibility(View.GONE);
        }else{
            mTvTitle.setText(R.string.tv_please_set_a_pin);
            step = 1;
        }

    }

    /**
     * Resets all six circles, then selects the first n, where n is the buffer size. With 3 digits,
     * circles 1 to 3 are selected and 4 to 6 are not.
     */
    private void updateCircles(){
        imv_pin_1.setSelected(false);
        imv_pin_2.setSelected(false);
        imv_pin_3.setSelected(false);
        imv_pin_4.setSelected(false);
        imv_pin_5.setSelected(false);
        imv_pin_6.setSelected(false);
        if(mInputPINNumbers.size() > 0) imv_pin_1.setSelected(true);
        if(mInputPINNumbers.size() > 1) imv_pin_2.setSelected(true);
        if(mInputPINNumbers.size() > 2) imv_pin_3.setSelected(true);
        if(mInputPINNumbers.size() > 3) imv_pin_4.setSelected(true);
        if(mInputPINNumbers.size() > 4) imv_pin_5.setSelected(true);
        if(mInputPINNumbers.size() > 5) imv_pin_6.setSelected(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Appends the digit for the tapped button while the buffer has room. An unrecognised view id
     * adds nothing but still triggers a redraw and a check. The redraw comes before the check, so
     * the sixth circle is drawn before a full entry is handled.
     */
    public void onClickNumber(View view){
        if(mInputPINNumbers.size() < MAX_PIN_NUMBERS) {
            switch (view.getId()) {
                case R.id.btn_number_1:
                    mInputPINNumbers.add('1');
                    break;
                case R.id.btn_number_2:
                    mInputPINNumbers.add('2');
                    break;
                case R.id.btn_number_3:
                    mInputPINNumbers.add('3');
                    break;
                case R.id.btn_number_4:
                    mInputPINNumbers.add('4');
                    break;
                case R.id.btn_number_5:
                    mInputPINNumbers.add('5');
                    break;
                case R.id.btn_number_6:
                    mInputPINNumbers.add('6');
                    break;
                case R.id.btn_number_7:
                    mInputPINNumbers.add('7');
                    break;
                case R.id.btn_number_8:
                    mInputPINNumbers.add('8');
                    break;
                case R.id.btn_number_9:
                    mInputPINNumbers.add('9');
                    break;
                case R.id.btn_number_0:
                    mInputPINNumbers.add('0');
                    break;
                default:
                    break;
            }
            updateCircles();
            checkNumbers();
        }
    }

    /**
     * Drops the last digit. On an empty buffer only the redraw happens.
     */
    public void onClickRemoveNumber(View view){
        if(mInputPINNumbers.size() > 0){
            mInputPINNumbers.remove(mInputPINNumbers.size()-1);
        }
        updateCircles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pin);
        // Read before initComponents, which picks the title and the return-link visibility from
        // it.
        isProfile = getIntent().getBooleanExtra("isProfile", false);
        initComponents();
        checkNumbers();
        updateCircles();
        // The biometric prompt starts only in profile mode and only when the user preference
        // enables it. The callbacks below report its outcome to this activity.
        if(isProfile && AppPreferences.getInstance(this).getBoolean("USER_PREF_BIOMETRIC_ENABLED", false)){
            mBiometricManager = new BiometricManager.Builder(this)
                    .setTitle(getString(R.string.biometric_title))
                    .setSubtitle(getString(R.string.biometric_subtitle))
                    .setDescription(getString(R.string.biometric_description))
                    .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                    .build();

            mBiometricManager.authenticate(this);
        }

    }

    @Override
    public SettingPINActivity getActivityContext() {
        return this;
    }

    @Override
    public SettingPINPresenterImpl getPresenter() {
        // Builds a new presenter bound to this view on every call.
        return new SettingPINPresenterImpl(this);
    }


    /**
     * The support and availability callbacks only show a long toast. The activity stays open, so
     * the PIN pad remains the way to unlock.
     */
    @Override
    public void onSdkVersionNotSupported() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.biometric_error_sdk_not_supported),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.biometric_error_hardware_not_supported),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.biometric_error_fingerprint_not_available),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.biometric_error_permission_not_granted),
                Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationCancelled() {
        mBiometricManager.cancelAuthentication();
    }

    @Override
    public void onAuthenticationSuccessful() {
        AppPreferences.getInstance(this).putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", true);
        Intent data = new Intent();
        data.putExtra("SUCCESS", "OK");
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }
}
