package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileFragment;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINActivity;
import preferences.AppPreferences;

/** PIN: set and confirm it in the security settings, unlock the profile tab with it, then with biometrics. */
public class PinTest extends ServerTestCase {

    @Test
    public void pinSetThenUnlocksProfileThenBiometricsDo() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSecurity(main);
        main.findViewById(R.id.llSecuritySettings).performClick();
        Intent setting = started(main);
        SettingPINActivity pin = Robolectric.buildActivity(SettingPINActivity.class, setting).setup().get();
        enter(pin, "123456");
        assertEquals(pin.getString(R.string.tv_please_confirm_pin), title(pin));
        // A mismatch starts over from the first entry.
        enter(pin, "654321");
        assertEquals(pin.getString(R.string.tv_pin_incorrect), title(pin));
        enter(pin, "123456");
        assertEquals(pin.getString(R.string.tv_please_confirm_pin), title(pin));
        enter(pin, "123456");
        assertTrue(pin.isFinishing());
        shadowOf(main).receiveResult(setting, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(prefs.getBoolean("USER_PREF_PASSCODE_ENABLED", false));
        assertEquals("123456", prefs.getString("USER_PREF_PASSCODE_STRING", ""));

        main.findViewById(R.id.tab_profile).performClick();
        Intent unlock = started(main);
        pin = Robolectric.buildActivity(SettingPINActivity.class, unlock).setup().get();
        enter(pin, "123457");
        assertEquals(pin.getString(R.string.tv_pin_incorrect), title(pin));
        assertFalse(pin.isFinishing());
        enter(pin, "123456");
        assertTrue(pin.isFinishing());
        assertTrue(prefs.getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false));
        shadowOf(main).receiveResult(unlock, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content_main) instanceof ProfileFragment);

        // Biometrics, offered once the device can use them, unlock through the prompt instead.
        prefs.putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false);
        // USE_BIOMETRIC is a normal permission, granted at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        openSecurity(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llBiometrics).getVisibility());
        main.findViewById(R.id.llBiometrics).performClick();
        assertTrue(prefs.getBoolean("USER_PREF_BIOMETRIC_ENABLED", false));
        assertEquals(main.getString(R.string.tv_on), ((TextView) main.findViewById(R.id.tvBiometricStatus)).getText().toString());
        main.findViewById(R.id.tab_profile).performClick();
        pin = Robolectric.buildActivity(SettingPINActivity.class, started(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(prefs.getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false));
    }

    private static void openSecurity(MainActivity main) {
        main.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.view_security).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enter(SettingPINActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            pin.findViewById(pin.getResources().getIdentifier("btn_number_" + digit, "id", pin.getPackageName())).performClick();
        }
    }

    private static String title(Activity pin) {
        return ((TextView) pin.findViewById(R.id.tv_title)).getText().toString();
    }
}
