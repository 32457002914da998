/*
 * Runs the security settings screen, where preference flags drive all of its state. updateUI reads
 * USER_PREF_PASSCODE_ENABLED and USER_PREF_BIOMETRIC_ENABLED to show on/off labels and decide
 * which rows are visible. Tapping a row either flips a flag directly or launches
 * SettingPINActivity for a result. onActivityResult stores a new passcode for request 991; for
 * request 992, a confirmed current passcode leads to a fresh 991 launch. Each path that changes a
 * flag ends in updateUI, so the screen matches what is stored.
 */
package co.th.muangthaileasing.mtls.feature.moresecurity.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.moresecurity.presenter.SecurityPresenterImpl;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINActivity;

import preferences.AppPreferences;

public class SecurityFragment extends BaseChildFragment<SecurityPresenterImpl>
                              implements SecurityView {

    private LinearLayout llBiometrics;
    private LinearLayout llPasscode;
    private LinearLayout llSecuritySettings;

    private TextView tvBiometricStatus;
    private TextView tvFaceTouch;
    private TextView tvPasscodeStatus;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_security;
    }

    @Override
    protected SecurityPresenterImpl getPresenter() {
        return new SecurityPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNavTitle(R.string.tv_security);

        tvBiometricStatus = (TextView) view.findViewById(R.id.tvBiometricStatus);
        tvFaceTouch       = (TextView) view.findViewById(R.id.tvFaceTouch);
        tvPasscodeStatus  = (TextView) view.findViewById(R.id.tvPasscodeStatus);

        llBiometrics       = (LinearLayout) view.findViewById(R.id.llBiometrics);
        llPasscode         = (LinearLayout) view.findViewById(R.id.llPasscode);
        llSecuritySettings = (LinearLayout) view.findViewById(R.id.llSecuritySettings);

        // Android 10 and later get a different label string for the biometric row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tvFaceTouch.setText(R.string.tv_security_use_biometrics_api10);
        }
        else {
            tvFaceTouch.setText(R.string.tv_security_use_biometrics);
        }

        showNavBtnLeft(R.drawable.ic_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.onBackPressed();
            }
        });

        // Toggles the biometric flag. Turning it on also sets PREF_APP_IS_PROFILE_UNLOCKED to
        // false; turning it off leaves that flag alone.
        llBiometrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(getContext()).getBoolean("USER_PREF_BIOMETRIC_ENABLED", false)) {
                    // disable
                    AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_BIOMETRIC_ENABLED", false);
                }
                else {
                    // enable
                    AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_BIOMETRIC_ENABLED", true);
                    AppPreferences.getInstance(mContext).putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false);
                }
                updateUI();
            }
        });

        llPasscode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored passcode means one already exists. The user must then confirm
                // it first (request 992, with isProfile set to true); otherwise a new passcode is
                // set directly (request 991).
                String pwdString = AppPreferences.getInstance(getContext()).getString("USER_PREF_PASSCODE_STRING", "");
                if (pwdString != null && !pwdString.equals("")) {
                    // start passcode setting for resetting pin code
                    Intent pinIntent = new Intent(getContext(), SettingPINActivity.class);
                    pinIntent.putExtra("isProfile", true);
                    startActivityForResult(pinIntent, 992);
                }
                else {
                    Intent pinIntent = new Intent(getContext(), SettingPINActivity.class);
                    startActivityForResult(pinIntent, 991);
                }
            }
        });

        llSecuritySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning security off clears the passcode flag, the stored passcode and the
                // biometric flag together, because updateUI hides the biometric row while the
                // passcode is off. Turning it on changes nothing yet; onActivityResult sets the
                // flags only if a passcode comes back.
                if (AppPreferences.getInstance(getContext()).getBoolean("USER_PREF_PASSCODE_ENABLED", false)) {
                    // disable passcode
                    AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_PASSCODE_ENABLED", false);
                    AppPreferences.getInstance(getContext()).putString("USER_PREF_PASSCODE_STRING", null);
                    AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_BIOMETRIC_ENABLED", false);
                    updateUI();
                }
                else {
                    // enable passcode
                    startPasscodeSetting();
                }

            }
        });

        // First render from the stored flags, after every row and listener is bound.
        updateUI();
    }

    /**
     * Rebuilds all status text, colours and row visibility from preferences. With the passcode on,
     * the biometric row starts hidden and is shown only on API 23 and up when BiometricManager
     * reports BIOMETRIC_SUCCESS. With the passcode off, both the biometric and passcode rows are
     * hidden. For example, with the passcode on, biometrics off and nothing enrolled: the passcode
     * status shows tv_on in colorPrimary, the biometric status shows tv_not in color_paid, and
     * only the passcode row is visible.
     */
    private void updateUI() {
        if (AppPreferences.getInstance(getContext()).getBoolean("USER_PREF_BIOMETRIC_ENABLED", false)) {
            // shows ON
            tvBiometricStatus.setText(getString(R.string.tv_on));
            tvBiometricStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        else {
            // show OFF
            tvBiometricStatus.setText(getString(R.string.tv_not));
            tvBiometricStatus.setTextColor(getResources().getColor(R.color.color_paid));
        }
        if (AppPreferences.getInstance(getContext()).getBoolean("USER_PREF_PASSCODE_ENABLED", false)) {
            tvPasscodeStatus.setText(getString(R.string.tv_on));
            tvPasscodeStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
            // hide
            llBiometrics.setVisibility(View.GONE);
            // show
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The no-argument canAuthenticate() is used here. Any result other than
                // BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, keeps the row
                // hidden.
                if (BiometricManager.from(getContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
                    // biometrics available
                    llBiometrics.setVisibility(View.VISIBLE);
                }
            }
            llPasscode.setVisibility(View.VISIBLE);
        }
        else {
            tvPasscodeStatus.setText(getString(R.string.tv_not));
            tvPasscodeStatus.setTextColor(getResources().getColor(R.color.color_paid));
            // hide
            llBiometrics.setVisibility(View.GONE);
            llPasscode.setVisibility(View.GONE);
        }
    }

    /**
     * Launches PIN setup under request 991, the code whose result stores a new passcode.
     */
    private void startPasscodeSetting() {
        Intent pinIntent = new Intent(getContext(), SettingPINActivity.class);
        startActivityForResult(pinIntent, 991);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base fragment gets the result first, before either request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 991) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Only a non-empty PASSCODE extra enables the passcode. An empty or absent
                    // extra leaves every flag as it was.
                    String pwd = data.getStringExtra("PASSCODE");
                    // set preference enable passcode
                    if (pwd != null && pwd.length() > 0) {
                        // Saving a new passcode also sets PREF_APP_IS_PROFILE_UNLOCKED to false,
                        // as enabling biometrics does.
                        AppPreferences.getInstance(getContext()).putBoolean("USER_PREF_PASSCODE_ENABLED", true);
                        AppPreferences.getInstance(getContext()).putString("USER_PREF_PASSCODE_STRING", pwd);
                        AppPreferences.getInstance(mContext).putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false);
                        updateUI();
                    }
                }
                catch (Exception ex) {}
            }
        }

        // current passcode confirmed: let the user set a new one
        try {
            // This check does not look at resultCode. Chaining to a new PIN setup depends only on
            // the SUCCESS extra being exactly "OK".
            if (requestCode == 992) {
                if (data.hasExtra("SUCCESS")) {
                    String strFlag = data.getStringExtra("SUCCESS");
                    if (strFlag != null && strFlag.equals("OK")) {
                        Intent pinIntent = new Intent(getContext(), SettingPINActivity.class);
                        // The new launch reuses request 991, so its result goes through the branch
                        // above and replaces the stored passcode.
                        startActivityForResult(pinIntent, 991);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Returns the fragment itself to satisfy SecurityView.
     */
    @Override
    public SecurityFragment getActivityContext() {
        return this;
    }
}
