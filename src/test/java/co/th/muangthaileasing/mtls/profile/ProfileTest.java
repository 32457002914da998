/*
 * Tests the profile tab's contract pager and holds the static helpers that the other profile tests
 * import. Those helpers open the tab, move through the pager and tap rows only once they are
 * bound. They also read the fragment in the main content container. One test checks the pages, the
 * header name, the avatar fallback and a refinance tooltip shown once per contract. The other
 * makes the load fail with a wrong ID card number and recovers through the retry button.
 */
package co.th.muangthaileasing.mtls.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfilePagerAdapter;
import co.th.muangthaileasing.mtls.models.User;
import preferences.AppPreferences;

/** Job 1: the profile tab loads the member's contracts with getUserLoanData. */
public class ProfileTest extends ServerTestCase {

    @Test
    public void profileTabShowsContractsNameAvatarAndRefinanceTooltipOnce() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Two open contracts, PA and car insurance, old contracts; a dot for each page.
        assertEquals(5, pager.getAdapter().getCount());
        // The indicator's first child holds one view per dot, so its child count must equal the
        // page count.
        assertEquals(5, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.dots_indicator)).getChildAt(0)).getChildCount());
        // The adapter keeps a card view per page, reachable by position.
        View card = ((ProfilePagerAdapter) pager.getAdapter()).getCardViewAt(0);
        assertEquals("Car loan", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_replay).getVisibility());
        assertEquals("Somchai", text(main, R.id.tvUsername));
        assertEquals(main.getString(R.string.tv_credit_information), text(main, R.id.tv_title_header));
        // These are the three rows the other tests tap: row 0 for details, row 1 for payment
        // history and row 2 for the warning.
        assertEquals(3, list(main).getAdapter().getItemCount());

        // No avatar uploaded yet: the load fails and the placeholder stays.
        ImageView avatar = main.findViewById(R.id.layout_header).findViewById(R.id.imv_nav_right);
        Request request = (Request) avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Without an uploaded avatar, once Glide's request stops running the header is left with
        // the ic_user drawable.
        waitFor(() -> !request.isRunning());
        assertEquals(R.drawable.ic_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        // Refinance is open on both contracts: one tooltip each, not again on return.
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(first.isShowing());
        // The tooltip text is compared verbatim against the literal string the screen shows.
        assertEquals("คุณสามารถรีไฟแนนซ์สัญญาของคุณได้", ((TextView) first.getContentView().findViewById(R.id.tv_text)).getText().toString());
        showPage(pager, 1);
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Moving to page 1 brings a new popup for the second contract.
        assertNotSame(first, second);
        showPage(pager, 2);
        assertEquals(main.getString(R.string.tv_insurance_pa), text(main, R.id.tv_title_header));
        assertEquals(1, list(main).getAdapter().getItemCount());
        showPage(pager, 0);
        // Returning to page 0 shows no new popup: the latest is still the second one, and a flag
        // for the first contract is now stored in AppPreferences.
        assertSame(second, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(AppPreferences.get(main).getBoolean("TOOLTIP_SHOWN_MTL-2101-000123", false));
    }

    @Test
    public void failedLoadOffersToTryAgain() {
        User user = loginAs("malee2020", "Secret123");
        user.idcard = "1209900099999";
        // The ID card number is stored before the activity starts, so the very first contract load
        // already uses it and fails.
        AppPreferences.get(RuntimeEnvironment.getApplication()).putUser("PREF_APP_USER_ACCOUNT", user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // The test waits for the error dialog with its retry button rather than for the pager.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        assertEquals("No contracts were found for this ID card number.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        // Try again with the right ID card fills the pager.
        user.idcard = "3100600123457";
        // The corrected user is stored before the retry tap, so the repeated load finds the right
        // number.
        AppPreferences.get(main).putUser("PREF_APP_USER_ACCOUNT", user);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
        // With the right number, the pager holds a single page for this account.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** Starts the main screen and opens the profile tab, waiting for the contracts pager. */
    static MainActivity openProfile() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // Both the pager view and its adapter must be present, since the adapter is awaited
        // separately after a failed load.
        waitFor(() -> main.findViewById(R.id.viewPager) != null
                && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
        return main;
    }

    /** Swipes to the page and lets the delayed list rebuild run. */
    static void showPage(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        // Advances the main looper by 300 ms, so work posted with a delay up to then has run
        // before the caller reads the list or header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static RecyclerView list(MainActivity main) {
        // Looked up on the whole activity, so it is null until the tab's layout holds this id,
        // which callers wait on.
        return main.findViewById(R.id.list_history_payment);
    }

    /** Taps a row of a list, laid out by now. */
    static void tapRow(RecyclerView list, int position) {
        // A null holder means the row is not yet bound. Clicking before then would throw a
        // NullPointerException.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The always-true condition is passed to waitFor for its effect on pending work. Callers
        // check the shown fragment right after this returns.
        waitFor(() -> true);
    }

    static Fragment shown(MainActivity main) {
        // Returns the fragment in layout_content_main, where each screen here is swapped in, or
        // null if none is attached.
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_content_main);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
