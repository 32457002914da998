/*
 * Drives the security settings from the More tab against the stub server. A logged-in main screen
 * opens the security fragment, and each row click is checked through AppPreferences and the
 * fragment's views. Every click that starts the PIN screen is followed by pin, which takes the
 * started intent, builds SettingPINActivity from it, types the digits and hands the result back to
 * the main screen. The shadowed BiometricManager is set before the fragment is shown, and the test
 * reopens the fragment before it checks the biometrics row against a changed value.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.MainTabsTest.shown;
import static co.th.muangthaileasing.mtls.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.moresecurity.views.SecurityFragment;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINActivity;
import preferences.AppPreferences;

/** The security settings: the passcode through the PIN screen, and biometrics. */
public class SecurityTest extends ServerTestCase {

    /** Runs the PIN screen the security screen started, typing the digits, and hands back its result. */
    private static void pin(MainActivity main, int... digits) {
        // Takes the start off the queue, so each call consumes one started PIN screen; the change
        // flow below calls pin twice because two screens are started in turn.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingPINActivity.class.getName(), asked.getComponent().getClassName());
        SettingPINActivity pin = Robolectric.buildActivity(SettingPINActivity.class, asked).setup().get();
        for (int digit : digits) {
            // Digit buttons are looked up by resource name, so digit 7 resolves the id named
            // btn_number_7.
            pin.findViewById(main.getResources().getIdentifier("btn_number_" + digit, "id", main.getPackageName())).performClick();
        }
        // The digits must carry the PIN flow to its end; a sequence that stops short leaves the
        // screen open and fails here.
        assertTrue(pin.isFinishing());
        // Delivers the finished PIN screen's result code and data to the main activity, as the
        // system would.
        shadowOf(main).receiveResult(asked, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        shown(main);
    }

    private static int visibility(Fragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility();
    }

    @Test
    public void thePasscodeTurnsOnAndOffAndBiometricsShowOnlyWhenTheDeviceCan() {
        loginAs("somchai01", "Passw0rd!");
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow of the activity's BiometricManager lets the test decide what the device
        // reports; it starts unable, so no biometric row is expected.
        ShadowBiometricManager biometrics = Shadow.extract(main.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(false);
        main.findViewById(R.id.tab_more).performClick();
        shown(main);
        main.findViewById(R.id.view_security).performClick();
        Fragment security = shown(main);
        assertTrue(security instanceof SecurityFragment);
        // With no passcode set yet, the passcode row stays hidden.
        assertEquals(View.GONE, visibility(security, R.id.llPasscode));

        // On: a new PIN typed twice; a confirmation that differs starts over from the first entry.
        security.getView().findViewById(R.id.llSecuritySettings).performClick();
        // Four six-digit entries: 111111 then 222222 do not match, so entry starts over; 135790
        // typed twice matches and is stored, as the asserts below check.
        pin(main, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 3, 5, 7, 9, 0, 1, 3, 5, 7, 9, 0);
        assertTrue(prefs.getBoolean("USER_PREF_PASSCODE_ENABLED", false));
        assertEquals("135790", prefs.getString("USER_PREF_PASSCODE_STRING", ""));
        assertEquals(main.getString(R.string.tv_on), text(security, R.id.tvPasscodeStatus));
        assertEquals(View.VISIBLE, visibility(security, R.id.llPasscode));
        assertEquals(View.GONE, visibility(security, R.id.llBiometrics));

        // Change: the current PIN first, then a new one.
        security.getView().findViewById(R.id.llPasscode).performClick();
        // Changing runs a PIN screen for the current code first, then a second screen for the new
        // code typed twice.
        pin(main, 1, 3, 5, 7, 9, 0);
        pin(main, 2, 2, 4, 4, 6, 6, 2, 2, 4, 4, 6, 6);
        assertEquals("224466", prefs.getString("USER_PREF_PASSCODE_STRING", ""));

        // Biometrics are offered once the device reports it can use them.
        biometrics.setCanAuthenticate(true);
        // The test leaves the security screen and opens it again, then checks the biometric row
        // against the changed capability.
        main.onBackPressed();
        shown(main);
        main.findViewById(R.id.view_security).performClick();
        security = shown(main);
        assertEquals(View.VISIBLE, visibility(security, R.id.llBiometrics));
        security.getView().findViewById(R.id.llBiometrics).performClick();
        assertTrue(prefs.getBoolean("USER_PREF_BIOMETRIC_ENABLED", false));
        assertEquals(main.getString(R.string.tv_on), text(security, R.id.tvBiometricStatus));

        // Off clears the PIN and biometrics.
        security.getView().findViewById(R.id.llSecuritySettings).performClick();
        assertFalse(prefs.getBoolean("USER_PREF_PASSCODE_ENABLED", true));
        // A null default tells a removed PIN apart from one stored as an empty string.
        assertNull(prefs.getString("USER_PREF_PASSCODE_STRING", null));
        assertFalse(prefs.getBoolean("USER_PREF_BIOMETRIC_ENABLED", true));
        assertEquals(View.GONE, visibility(security, R.id.llBiometrics));
    }
}
