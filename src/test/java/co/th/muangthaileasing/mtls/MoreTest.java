/*
 * Exercises the more tab for a guest and for members: the about, contact and FAQ screens opened
 * from its rows, the terms dialog that posts consent, the receipt and push switches, the rating
 * prompt, and logout against the test server. Private helpers open the main screen on the more
 * tab, go back, tap a row and return the screen it opened, confirm a logout, and find the consent
 * the server received for a member id. It reuses shown and dialog from MainTabsTest and row and
 * text from NewsTest. Most steps end with shown, so fragment changes and server replies have run
 * before anything is checked.
 */
package co.th.muangthaileasing.mtls;

import static co.th.muangthaileasing.mtls.MainTabsTest.dialog;
import static co.th.muangthaileasing.mtls.MainTabsTest.shown;
import static co.th.muangthaileasing.mtls.NewsTest.row;
import static co.th.muangthaileasing.mtls.NewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import co.th.muangthaileasing.mtls.feature.faq.views.FAQFragment;
import co.th.muangthaileasing.mtls.feature.login.view.LoginActivity;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomFeedbackDialog;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;
import co.th.muangthaileasing.mtls.views.widget.CustomTermsDialog;
import preferences.AppPreferences;

/** The more tab: about, contact, FAQ, terms, the member's switches, rating and logout. */
public class MoreTest extends ServerTestCase {

    private static MainActivity more() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        // Pending work is run so the more fragment's views can be found through the activity.
        shown(main);
        return main;
    }

    private static void back(MainActivity main) {
        // Back pops the opened screen, and shown lets that transaction finish.
        main.onBackPressed();
        shown(main);
    }

    /** The consent the server received for this member id. */
    private static Map<String, String> consent(String memberId) {
        // The post can arrive after the tap returns, so the helper waits first and then reads the
        // first record that matches.
        waitFor(() -> server.received("consent").stream().anyMatch(c -> memberId.equals(c.get("member_id"))));
        return server.received("consent").stream().filter(c -> memberId.equals(c.get("member_id"))).findFirst().get();
    }

    private static void logout(MainActivity main) {
        main.findViewById(R.id.btn_logout).performClick();
        dialog(CustomDialogConfirm.class).findViewById(R.id.positive_button).performClick();
    }

    /** Taps a row of the more screen and answers the screen it opened. */
    private static Fragment open(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shown(main);
    }

    @Test
    public void aboutContactFaqAndTerms() {
        // Robolectric grants nothing by itself, so the internet permission is granted before the
        // about image is loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("about_us_title", "About us");
        prefs.putString("contact_email", "contact@lending-app.test");
        prefs.putString("contact_facebook", "facebook.com/lendingapp.th");
        MainActivity main = more();
        // The account card is hidden for a guest.
        assertEquals(View.GONE, main.findViewById(R.id.cvAccount).getVisibility());

        Fragment about = open(main, R.id.view_about_us);
        assertEquals("About us", text(about, R.id.tvTitle));
        ImageView image = about.getView().findViewById(R.id.imageView);
        // The image counts as loaded once a bitmap drawable is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        about.getView().findViewById(R.id.btnShare).performClick();
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        back(main);

        Fragment contact = open(main, R.id.view_contact);
        assertEquals("E-Mail: contact@lending-app.test", text(contact, R.id.tvEmail));
        contact.getView().findViewById(R.id.llPhone).performClick();
        // Each contact row starts an Intent whose data string is checked.
        assertEquals("tel:025550100", shadowOf(main).getNextStartedActivity().getDataString());
        contact.getView().findViewById(R.id.llEmail).performClick();
        // The mail row starts a wrapper Intent that holds the mail Intent in EXTRA_INTENT, so that
        // Intent is unpacked first.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@lending-app.test", mail.getData().getSchemeSpecificPart());
        // With no address stored, the row opens nothing.
        prefs.putString("contact_email", null);
        // The record is cleared so an earlier start is not mistaken for one from this tap.
        shadowOf(main).clearNextStartedActivities();
        contact.getView().findViewById(R.id.llEmail).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        contact.getView().findViewById(R.id.llFacebook).performClick();
        // The stored page name is turned into a full web address.
        assertEquals("https://www.facebook.com/lendingapp.th", shadowOf(main).getNextStartedActivity().getDataString());
        contact.getView().findViewById(R.id.llAddress).performClick();
        assertEquals("http://maps.google.com/maps?daddr=13.791929,100.504763", shadowOf(main).getNextStartedActivity().getDataString());
        back(main);

        Fragment faq = open(main, R.id.view_faq);
        assertTrue(faq instanceof FAQFragment);
        RecyclerView questions = faq.getView().findViewById(R.id.rc_faq);
        // The FAQ list holds the five questions the server sends.
        waitFor(() -> questions.getAdapter().getItemCount() == 5);
        row(questions, 1).performClick();
        shown(main);
        // Tapping a question expands only that row, and the others stay collapsed.
        assertEquals(View.VISIBLE, row(questions, 1).findViewById(R.id.view_more).getVisibility());
        assertEquals(View.GONE, row(questions, 0).findViewById(R.id.view_more).getVisibility());
        back(main);

        main.findViewById(R.id.viewTerms).performClick();
        dialog(CustomTermsDialog.class).findViewById(R.id.btnApprove).performClick();
        // For a guest, approving sends accept "1" under member id "0".
        assertEquals("1", consent("0").get("accept"));
    }

    @Test
    public void theSwitchesNeedAnEmailForReceiptsAndTheRatingIsAsked() {
        loginAs("malee2020", "Secret123");
        MainActivity main = more();
        // The account card shows for a member.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvAccount).getVisibility());

        main.findViewById(R.id.view_ereceipt).performClick();
        assertTrue(dialog(CustomDialogMessage.class).isShowing());
        // The receipt switch shows a message and the stored receipt flag stays 0.
        assertEquals(0, AppPreferences.getInstance(main).getUser("PREF_APP_USER_ACCOUNT").ereceipt);

        // Turned on and the tab left before the answer: the screen shows it when opened again.
        main.findViewById(R.id.view_pushnotifications).performClick();
        main.findViewById(R.id.tab_news).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The stored push status becoming 2 shows that the answer arrived while the tab was away.
        waitFor(() -> AppPreferences.getInstance(main).getInt("PREF_PUSH_NOTI_ENABLED", 0) == 2);
        main.findViewById(R.id.tab_more).performClick();
        shown(main);
        // The rebuilt more screen shows the stored status, although the answer came while the
        // screen was gone.
        assertEquals(main.getString(R.string.tv_on),
                ((TextView) main.findViewById(R.id.tvPushNotifications)).getText().toString());

        main.findViewById(R.id.llRating).performClick();
        assertTrue(dialog(CustomFeedbackDialog.class).isShowing());

        main.findViewById(R.id.viewTerms).performClick();
        dialog(CustomTermsDialog.class).findViewById(R.id.btnDecline).performClick();
        // Declining sends accept "0" with the member's id and username.
        assertEquals("0", consent("1002").get("accept"));
        assertEquals("malee2020", consent("1002").get("username"));
    }

    @Test
    public void receiptsTurnOffAndLogoutReturnsToLogin() {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = more();
        // Here the receipt switch turns off, and the tab is again left before the answer arrives.
        main.findViewById(R.id.view_ereceipt).performClick();
        main.findViewById(R.id.tab_news).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> AppPreferences.getInstance(main).getUser("PREF_APP_USER_ACCOUNT").ereceipt == 0);
        main.findViewById(R.id.tab_more).performClick();
        shown(main);
        assertEquals(main.getString(R.string.tv_not),
                ((TextView) main.findViewById(R.id.tvEreceipt)).getText().toString());

        // Nothing is cleared while the server refuses the logout.
        AppPreferences prefs = AppPreferences.getInstance(main);
        User user = prefs.getUser("PREF_APP_USER_ACCOUNT");
        // A member id the server refuses is stored, so the logout sends it.
        user.memberid = 9999;
        prefs.putUser("PREF_APP_USER_ACCOUNT", user);
        logout(main);
        // The loader closing shows that the refusal has been handled.
        waitFor(() -> !dialog(CustomLoader.class).isShowing());
        assertFalse(main.isFinishing());
        // The screen stays open and the user is still logged in.
        assertTrue(prefs.getUser("PREF_APP_USER_ACCOUNT").isLoggedIn(main));

        // Putting back the real id lets the logout succeed.
        user.memberid = 1001;
        prefs.putUser("PREF_APP_USER_ACCOUNT", user);
        logout(main);
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance(main).getUser("PREF_APP_USER_ACCOUNT").isLoggedIn(main));

        // An answered logout's listener hears nothing of a later failed audit.
        AtomicInteger told = new AtomicInteger();
        // The listener counts calls and is expected to be called once for the answered logout.
        AccountService.getInstance(main).logout(null, status -> told.incrementAndGet());
        waitFor(() -> told.get() == 1);
        // Pointing the API base at a path with nothing behind it makes the next audit call fail.
        System.setProperty("api.server", server.url() + "/nowhere");
        AccountService.getInstance(main).logEvent(null, "APP_OPEN", "");
        // After settling, a count still at 1 shows that the failed audit did not reach the earlier
        // listener.
        settle();
        assertEquals(1, told.get());
    }
}
