/*
 * Tests MainActivity's tabs and what chooses the first screen. It covers the fragment for each
 * tab, the login prompt that guards the profile tab for a guest, and the PIN and biometric unlock
 * for a member who has a PIN. It also covers the start-up extras of a payment return and a stored
 * notification. shown reads the fragment in the content area and dialog returns the last shown
 * dialog of a class; both are shared with other tests. Screens started from the main screen are
 * built from its recorded Intents, and their results are handed back by hand through
 * callOnActivityResult.
 */
package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import co.th.muangthaileasing.mtls.feature.location.views.LocationFragment;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.more.views.MoreFragment;
import co.th.muangthaileasing.mtls.feature.news.views.NewsFragment;
import co.th.muangthaileasing.mtls.feature.newsdetails.views.NewsDetailsFragment;
import co.th.muangthaileasing.mtls.feature.product.views.ProductFragment;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileFragment;
import co.th.muangthaileasing.mtls.feature.settingpin.view.SettingPINActivity;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;
import preferences.AppPreferences;

/** MainActivity: the tabs, the profile gate and the start tab. */
public class MainTabsTest extends ServerTestCase {

    /** The screen in the main content area once pending work has run. */
    public static Fragment shown(MainActivity main) {
        // The condition already holds, so this call only lets pending work run before the fragment
        // is read, as the comment above says.
        waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content_main);
    }

    /** The last shown dialog of this type (the loader is a dialog too), or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        T found = null;
        // found is overwritten on each match, so when several dialogs of the type were shown the
        // last one wins. isInstance also matches subclasses.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) found = type.cast(d);
        }
        return found;
    }

    @Test
    public void eachTabShowsItsScreenAndTheProfileAsksToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // News first; the update check shows nothing.
        assertTrue(shown(main) instanceof NewsFragment);
        // Only loader dialogs may have been shown; any other dialog fails here.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertTrue(d instanceof CustomLoader);

        main.findViewById(R.id.tab_product).performClick();
        assertTrue(shown(main) instanceof ProductFragment);
        main.findViewById(R.id.tab_location).performClick();
        assertTrue(shown(main) instanceof LocationFragment);
        main.findViewById(R.id.tab_more).performClick();
        assertTrue(shown(main) instanceof MoreFragment);
        main.findViewById(R.id.tab_news).performClick();
        assertTrue(shown(main) instanceof NewsFragment);

        main.findViewById(R.id.tab_profile).performClick();
        Dialog confirm = dialog(CustomDialogConfirm.class);
        assertTrue(confirm.isShowing());
        // Only the prompt appears, and the content stays on news until the user logs in.
        assertTrue(shown(main) instanceof NewsFragment);
        // Cancelled, the prompt comes again on the next tap.
        confirm.findViewById(R.id.negative_button).performClick();
        // Cancelling selects news again instead of leaving the profile tab selected.
        assertTrue(main.findViewById(R.id.tab_news).isSelected());
        main.findViewById(R.id.tab_profile).performClick();
        // Each tap builds a new dialog instance instead of showing the cancelled one again.
        assertNotSame(confirm, dialog(CustomDialogConfirm.class));
        confirm = dialog(CustomDialogConfirm.class);
        confirm.findViewById(R.id.positive_button).performClick();
        // Agreeing finishes the main screen and starts login in its place.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileOpensAfterThePinWhenOneIsSet() {
        loginAs("somchai01", "Passw0rd!");
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // With a PIN enabled and stored, the profile tab asks for the PIN first.
        prefs.putBoolean("USER_PREF_PASSCODE_ENABLED", true);
        prefs.putString("USER_PREF_PASSCODE_STRING", "246810");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = screen.get();
        first.findViewById(R.id.tab_profile).performClick();
        // Backing out of the PIN screen leaves news selected, so the next tap asks again.
        shadowOf(first).getNextStartedActivity();
        assertTrue(first.findViewById(R.id.tab_news).isSelected());
        first.findViewById(R.id.tab_profile).performClick();
        Intent asked = shadowOf(first).getNextStartedActivity();
        assertEquals(SettingPINActivity.class.getName(), asked.getComponent().getClassName());
        // Until the PIN is given, the content stays on news.
        assertTrue(shown(first) instanceof NewsFragment);

        SettingPINActivity pin = Robolectric.buildActivity(SettingPINActivity.class, asked).setup().get();
        // A wrong PIN is refused and the screen waits for another.
        for (int i = 0; i < 6; i++) pin.findViewById(R.id.btn_number_1).performClick();
        assertEquals(pin.getString(R.string.tv_pin_incorrect), ((TextView) pin.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(pin.isFinishing());
        // These six presses match the stored PIN 246810 digit by digit, so the screen finishes
        // with its result.
        for (int id : new int[]{R.id.btn_number_2, R.id.btn_number_4, R.id.btn_number_6,
                R.id.btn_number_8, R.id.btn_number_1, R.id.btn_number_0}) {
            pin.findViewById(id).performClick();
        }
        assertTrue(pin.isFinishing());
        // The result reaches the main screen recreated meanwhile (turned, say).
        MainActivity main = screen.recreate().get();
        // The result is delivered under request code 992, with the PIN screen's own result code
        // and data.
        shadowOf(main).callOnActivityResult(992, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(shown(main) instanceof ProfileFragment);
        assertTrue(main.findViewById(R.id.tab_profile).isSelected());

        // Unlocked now, the profile opens at once.
        main.findViewById(R.id.tab_news).performClick();
        // The unlock lasts, so this tap opens the profile without starting a PIN screen.
        main.findViewById(R.id.tab_profile).performClick();
        assertTrue(shown(main) instanceof ProfileFragment);

        // Locked again with biometrics on, the prompt unlocks it instead of the PIN.
        prefs.putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false);
        prefs.putBoolean("USER_PREF_BIOMETRIC_ENABLED", true);
        // USE_BIOMETRIC is a normal permission, granted at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        ((ShadowBiometricManager) Shadow.extract(main.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        main.findViewById(R.id.tab_news).performClick();
        main.findViewById(R.id.tab_profile).performClick();
        pin = Robolectric.buildActivity(SettingPINActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Pending work runs twice: first so the prompt opens, then so the success callback
        // arrives.
        shown(main);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shown(main);
        assertTrue(pin.isFinishing());
        // A biometric success finishes the PIN screen and stores the unlock flag as true.
        assertTrue(prefs.getBoolean("PREF_APP_IS_PROFILE_UNLOCKED", false));
    }

    @Test
    public void aPaymentReturnOpensTheProfileAndANotificationTheProducts() {
        loginAs("somchai01", "Passw0rd!");
        // The extras describe a payment return: an amount and an error value of "0".
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PAYMENT_RETURNED", true).putExtra("PAYMENT_AMOUNT", "10000")
                .putExtra("PAYMENT_ERROR", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, paid).setup().get();
        assertTrue(shown(main) instanceof ProfileFragment);
        Dialog message = dialog(CustomDialogMessage.class);
        // With error "0" the profile opens together with the success message.
        assertEquals(main.getString(R.string.tv_payment_of_value_was_success_wait_24_hours),
                ((TextView) message.findViewById(R.id.tv_content)).getText().toString());

        // Clears the recorded dialogs so the next dialog lookup sees only those from the next
        // build.
        ShadowDialog.reset();
        // With error "1" the profile still opens, but no message is shown.
        paid.putExtra("PAYMENT_ERROR", "1");
        main = Robolectric.buildActivity(MainActivity.class, paid).setup().get();
        assertTrue(shown(main) instanceof ProfileFragment);
        assertNull(dialog(CustomDialogMessage.class));

        // An unreadable return falls back to the start tab of the stored notification.
        AppPreferences prefs = AppPreferences.getInstance(main);
        prefs.putString("NOTIFICATION_TYPE", "product");
        // Without the amount the payment return is not used, so the stored notification type picks
        // the tab.
        paid.removeExtra("PAYMENT_AMOUNT");
        main = Robolectric.buildActivity(MainActivity.class, paid).setup().get();
        assertTrue(shown(main) instanceof ProductFragment);
        // The notification type is removed once it has been used.
        assertNull(prefs.getString("NOTIFICATION_TYPE", null));

        // A news notification opens its article over the news tab, once.
        prefs.putString("NOTIFICATION_TYPE", "news");
        prefs.putInt("NOTIFICATION_FOREIGN_ID", 103);
        // A plain start with no extras, a news type and an id opens the article detail directly.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof NewsDetailsFragment);
        assertNull(prefs.getString("NOTIFICATION_TYPE", null));
    }
}
