/*
 * Robolectric tests for registration, started from the register link on LoginActivity. The first
 * test, on a very tall screen, checks that terms that fit need no scrolling before accept works.
 * The second follows the whole path: the terms dialog, which accepts only once scrolled to its
 * end, then the ID card and phone check, then the account fields and their refusal messages. It
 * continues with OTP entry (a wrong code, then the right one), the done dialog and a return to
 * login. The fill and account helpers set the form fields, and the final login as the new user
 * proves that the server stored the account with its email.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.LoginTest.inDialog;
import static co.th.muangthaileasing.mtls.LoginTest.started;
import static co.th.muangthaileasing.mtls.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;
import co.th.muangthaileasing.mtls.feature.register.view.RegisterActivity;
import co.th.muangthaileasing.mtls.feature.registerdefault.view.RegisterDefaultActivity;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogCondition;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogIncorrect;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogRegisterDone;

/** Register: terms, ID card and phone, account fields, OTP, done; the new account then logs in. */
public class RegisterTest extends ServerTestCase {

    @Test
    @Config(qualifiers = "w800dp-h4000dp")
    public void termsThatFitTheScreenNeedNoScrolling() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the measured heights read below are set.
        shadowOf(Looper.getMainLooper()).idle();
        NestedScrollView scroll = terms.findViewById(R.id.scrollView);
        assertTrue(scroll.getChildAt(0).getMeasuredHeight() <= scroll.getMeasuredHeight());
        terms.findViewById(R.id.tv_accept_terms).performClick();
        assertEquals(RegisterActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void termsThenAccountThenOtpRegisters() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof CustomDialogCondition);
        // Accept does nothing until the terms are scrolled to their very end.
        shadowOf(Looper.getMainLooper()).idle();
        NestedScrollView scroll = terms.findViewById(R.id.scrollView);
        // The scroll offset at the bottom is the content height minus the viewport height; content
        // of 3000 px in a 1000 px viewport gives 2000.
        int end = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        assertTrue(end > 0);
        // One pixel short of the end, accept must start nothing; at the end it closes the dialog
        // and starts RegisterActivity.
        scroll.scrollTo(0, end - 1);
        terms.findViewById(R.id.tv_accept_terms).performClick();
        assertNull(shadowOf(login).peekNextStartedActivity());
        scroll.scrollTo(0, end);
        terms.findViewById(R.id.tv_accept_terms).performClick();
        assertFalse(terms.isShowing());
        Intent next = started(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // This card number matches no customer, so the server refuses it and nothing is started.
        fill(register, R.id.ed_card_number, "1111111111111", R.id.ed_phone_number, "0861112233");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> text(R.id.tv_content).equals("We have no customer with this ID card number."));
        assertNull(shadowOf(register).peekNextStartedActivity());
        // A known customer's card with the same phone moves on to the account form.
        fill(register, R.id.ed_card_number, "1209900011223", R.id.ed_phone_number, "0861112233");
        register.findViewById(R.id.btn_register).performClick();
        next = started(register);
        assertEquals(RegisterDefaultActivity.class.getName(), next.getComponent().getClassName());

        Activity account = Robolectric.buildActivity(RegisterDefaultActivity.class, next).setup().get();
        // Each row holds username, password, confirmation, email and the expected dialog text: a
        // short username, a username with a dot, a short password, a mismatched confirmation, a
        // malformed email, and an already taken username whose message is a literal rather than a
        // resource. The taken-username row with an empty email gets past the local checks, so an
        // empty email is accepted.
        String[][] refused = {
                {"short", "Secret123", "Secret123", "", account.getString(R.string.register_enter_username)},
                {"new.user01", "Secret123", "Secret123", "", account.getString(R.string.register_enter_username_incorrect)},
                {"newuser01", "short", "short", "", account.getString(R.string.register_enter_password)},
                {"newuser01", "Secret123", "Secret124", "", account.getString(R.string.register_enter_password_no_match)},
                {"newuser01", "Secret123", "Secret123", "not-an-email", account.getString(R.string.tv_email_invalid)},
                {"somchai01", "Secret123", "Secret123", "", "This username is already taken. Please choose another."}};
        for (String[] c : refused) {
            account(account, c[0], c[1], c[2], c[3]);
            // The text is polled because the last row's message comes from the server; each dialog
            // is closed with tv_agreed before the next row, so every check reads a fresh message.
            waitFor(() -> text(R.id.tv_content).equals(c[4]));
            inDialog(R.id.tv_agreed).performClick();
        }
        assertNull(shadowOf(account).peekNextStartedActivity());
        // With all fields valid and a new username, confirm starts OTPActivity.
        account(account, "newuser01", "Secret123", "Secret123", "new@mail.example");
        next = started(account);
        assertEquals(OTPActivity.class.getName(), next.getComponent().getClassName());
        // The default true makes a missing extra fail, so the intent must carry isPasswordReset
        // set to false.
        assertFalse(next.getBooleanExtra("isPasswordReset", true));
        assertEquals("newuser01", ((AccountInfo) next.getSerializableExtra("accountinfo")).username);

        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next).setup().get();
        // The reference code shows once the OTP has been requested, so lastOtpCode then returns
        // the code sent for this screen.
        waitFor(() -> ((TextView) otp.findViewById(R.id.tv_ref_code)).length() > 0);
        String code = server.lastOtpCode();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogIncorrect);
        assertEquals("The code is incorrect.", text(R.id.tv_title));
        inDialog(R.id.tv_agreed).performClick();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code);
        otp.findViewById(R.id.btn_confirm).performClick();
        // The right code ends in the done dialog, whose button finishes the OTP screen and starts
        // login.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogRegisterDone);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreed).performClick();
        assertTrue(otp.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(otp).getComponent().getClassName());
        // loginAs returns the account, whose email must be the one entered at registration.
        assertEquals("new@mail.example", loginAs("newuser01", "Secret123").email);
    }

    /**
     * Sets two text fields at once, for the screens that each take a pair.
     */
    private static void fill(Activity screen, int id1, String text1, int id2, String text2) {
        ((EditText) screen.findViewById(id1)).setText(text1);
        ((EditText) screen.findViewById(id2)).setText(text2);
    }

    /**
     * All four fields are set on every call, so no value from a refused row carries over to the
     * next.
     */
    private static void account(Activity screen, String username, String password, String confirm, String email) {
        fill(screen, R.id.ed_user_name, username, R.id.ed_password, password);
        fill(screen, R.id.ed_confirm_password, confirm, R.id.ed_email, email);
        screen.findViewById(R.id.btn_confirm).performClick();
    }
}
