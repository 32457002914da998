/*
 * Drives the forgot-password flow end to end under Robolectric, building each screen from the
 * Intent the screen before it started: the link on the login screen, the ID-card and phone check,
 * the new-password form and the OTP screen. Started Intents are taken with LoginTest's started
 * helper, and dialog texts are read and dismissed through its text and inDialog helpers.
 * Robolectric does not pass results between separately built activities, so the OTP result is
 * handed back by hand, first to the password screen and then to the check screen. The test ends
 * with a server login that uses the new password.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.LoginTest.inDialog;
import static co.th.muangthaileasing.mtls.LoginTest.started;
import static co.th.muangthaileasing.mtls.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import co.th.muangthaileasing.mtls.feature.checknumberinformation.view.CheckNumberInformationActivity;
import co.th.muangthaileasing.mtls.feature.forgotpassword.view.ForgotPasswordActivity;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;

/** Forgot password: ID card and phone, new password, OTP, the result back; the new password logs in. */
public class ForgotPasswordTest extends ServerTestCase {

    @Test
    public void newPasswordSetThroughOtpLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_your_password).performClick();
        // The started helper waits for the Intent and clears the record, so the later
        // started(forgot) sees only what the check button launched.
        Intent next = started(login);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        fill(forgot, R.id.ed_card_number, "1101700203451", R.id.ed_phone_number, "0899999999");
        forgot.findViewById(R.id.btn_check).performClick();
        // A phone number that does not match the card is refused first. That dialog must be
        // dismissed through tv_agreed before the form is filled again.
        waitFor(() -> text(R.id.tv_content).equals("The phone number does not match our records."));
        inDialog(R.id.tv_agreed).performClick();
        fill(forgot, R.id.ed_card_number, "1101700203451", R.id.ed_phone_number, "0812345678");
        forgot.findViewById(R.id.btn_check).performClick();
        Intent check = started(forgot);
        assertEquals(CheckNumberInformationActivity.class.getName(), check.getComponent().getClassName());

        Activity password = Robolectric.buildActivity(CheckNumberInformationActivity.class, check).setup().get();
        // The username arrives already filled from what the check screen passed on, so the test
        // reads it instead of typing it.
        assertEquals("somchai01", ((EditText) password.findViewById(R.id.ed_user_name)).getText().toString());
        // Each row holds the password, its confirmation and the expected dialog text: first a
        // password shorter than eight characters, then two passwords that differ in their last
        // character.
        String[][] refused = {
                {"short", "short", password.getString(R.string.tv_enter_password_8char)},
                {"NewPass123", "NewPass124", password.getString(R.string.tv_password_not_match)}};
        for (String[] c : refused) {
            fill(password, R.id.ed_password, c[0], R.id.ed_confirm_password, c[1]);
            password.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[2], text(R.id.tv_content));
            inDialog(R.id.tv_agreed).performClick();
        }
        // Neither refusal may have opened the OTP screen.
        assertNull(shadowOf(password).peekNextStartedActivity());
        fill(password, R.id.ed_password, "NewPass123", R.id.ed_confirm_password, "NewPass123");
        password.findViewById(R.id.btn_confirm).performClick();
        Intent otpStart = started(password);
        assertEquals(OTPActivity.class.getName(), otpStart.getComponent().getClassName());
        // The reset is marked on the Intent, so the OTP screen treats it as a reset and not as a
        // login.
        assertTrue(otpStart.getBooleanExtra("isPasswordReset", false));

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, otpStart).setup().get();
        // The reference code shows only after the OTP request is answered, and only then is the
        // code read back from the server.
        waitFor(() -> ((TextView) otp.findViewById(R.id.tv_ref_code)).length() > 0);
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(server.lastOtpCode());
        otp.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> text(R.id.tv_content).equals("Your password has been changed."));
        inDialog(R.id.tv_agreed).performClick();
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        // The result goes back through both screens, which close with it.
        shadowOf(password).receiveResult(otpStart, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        assertTrue(password.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        shadowOf(forgot).receiveResult(check, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        assertTrue(forgot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());

        // The final check logs in against the server, which proves the new password was stored
        // there.
        assertEquals("somchai01", loginAs("somchai01", "NewPass123").username);
    }

    /**
     * Sets two text fields of one screen in a single call, for the card and phone pair and for the
     * password and confirmation pair.
     */
    private static void fill(Activity screen, int id1, String text1, int id2, String text2) {
        ((EditText) screen.findViewById(id1)).setText(text1);
        ((EditText) screen.findViewById(id2)).setText(text2);
    }
}
