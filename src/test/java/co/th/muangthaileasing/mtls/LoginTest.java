/*
 * Checks the login screen against the test server: the empty-field checks made before any request,
 * the server's refusals shown in dialogs, a good login that stores the session and sets off push
 * and audit calls, and the skip link. The static helpers started, inDialog and text are shared
 * with other tests. started takes and clears the last started Intent. inDialog and text look
 * through the shown dialogs from newest to oldest, so the most recent showing dialog that has the
 * view wins.
 */
package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import co.th.muangthaileasing.mtls.feature.forgotpassword.view.ForgotPasswordActivity;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.User;
import preferences.AppPreferences;

/** Login: field checks, the server's refusals, a good login and skip. */
public class LoginTest extends ServerTestCase {

    @Test
    public void goodLoginStoresSessionSyncsPushAndOpensMain() {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // A push token is stored first so the login has a token to sync.
        prefs.putString("PREF_PUSH_NOTI", "token-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "somchai01", "Passw0rd!");
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The stored user and the separate session key must hold the same non-empty session
        // string.
        User user = prefs.getUser("PREF_APP_USER_ACCOUNT");
        assertEquals("somchai01", user.username);
        assertTrue(user.session.length() > 0);
        assertEquals(user.session, prefs.getString("PREF_APP_USER_ACCOUNT_SESSION", ""));
        // The push sync answers the status it stored: 2, as sent for a first login.
        waitFor(() -> prefs.getInt("PREF_PUSH_NOTI_ENABLED", 0) == 2);
        // The login also posts an audit event, which is searched for among everything the server
        // received.
        waitFor(() -> server.received("audit").stream().anyMatch(a -> "EVENT_APP_LOGIN".equals(a.get("event"))));
    }

    @Test
    public void emptyFieldsThenRefusalsShowTheirDialogs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "", "");
        // The empty checks run on the device one field at a time, with the username checked before
        // the password.
        assertEquals(login.getString(R.string.tv_username_confirm), text(R.id.tv_content));
        submit(login, "somchai01", "");
        assertEquals(login.getString(R.string.tv_password_confirm), text(R.id.tv_content));

        submit(login, "nobody99", "Passw0rd!");
        waitFor(() -> "This username is not registered.".equals(text(R.id.tv_content)));
        inDialog(R.id.positive_button).performClick();
        // For an unknown username, OK only closes the dialog and opens no screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Code 2, a wrong password: OK offers the forgot-password screen.
        submit(login, "somchai01", "wrong-pass");
        waitFor(() -> text(R.id.tv_content).startsWith("The password is incorrect"));
        inDialog(R.id.positive_button).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test
    public void skipOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_to_cross).performClick();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }

    private static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.ed_user_name)).setText(username);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The screen started last (waiting for it), with the record of started screens cleared. */
    static Intent started(Activity screen) {
        // A screen may start only after a server reply, so the helper waits for one before taking
        // it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Clearing the application-wide record keeps an older start from being returned by the
        // next call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return next;
    }

    /** This view in the latest showing dialog that has it (the loader has none). */
    static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the shown list, so the loop also checks isShowing on each
        // match, starting from the newest.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).findViewById(id);
            if (view != null && shown.get(i).isShowing()) return view;
        }
        return null;
    }

    static String text(int id) {
        View view = inDialog(id);
        // A missing view gives an empty string instead of null, so callers can call equals or
        // startsWith inside waitFor while no dialog is up yet.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
