/*
 * Covers the notification list and the payment history reached from the profile tab, using
 * ProfileTest's static helpers to open the tab, read the shown fragment and tap list rows. One
 * test checks the list order and the per-item unread dots, and that a visit clears the header
 * badge and the stored count. Another walks the payment history to a receipt viewer or a
 * no-receipt dialog. The third uses an account with no payments, where the history never opens.
 */
package co.th.muangthaileasing.mtls.profile;

import static co.th.muangthaileasing.mtls.profile.ProfileTest.list;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.openProfile;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.shown;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.historypayment.views.HistoryPaymentFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.notifications.views.NotificationsFragment;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileFragment;
import co.th.muangthaileasing.mtls.feature.recieptdetail.views.ReceiptDetailFragment;
import preferences.AppPreferences;

/** Job 4: the notifications list, the payment history and a receipt. */
public class NotificationsHistoryTest extends ServerTestCase {

    @Test
    public void notificationsListedNewestFirstAndBadgeClearedAfter() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        View badge = main.findViewById(R.id.layout_header).findViewById(R.id.indicatorView);
        // The badge appears only after a load, so it is awaited rather than checked straight away.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.layout_header).findViewById(R.id.imv_nav_other_right).performClick();
        waitFor(() -> shown(main) instanceof NotificationsFragment);
        RecyclerView notes = shown(main).getView().findViewById(R.id.rc_new_news);
        // The test waits for all three items and for the last one to be bound, since
        // findViewHolderForAdapterPosition returns null for rows not yet laid out.
        waitFor(() -> notes.getAdapter().getItemCount() == 3 && notes.findViewHolderForAdapterPosition(2) != null);
        View newest = notes.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Payment received", text(newest, R.id.tvTitle));
        // Row 0 is the newest entry. Its date reads day-month-year with a 24-hour time.
        assertEquals("01-12-2026 09:15", text(newest, R.id.tvDate));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.indicatorView).getVisibility());
        // The unread dot shows on the newest item and is gone on the third, so read state is
        // tracked per item.
        assertEquals(View.GONE, notes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.indicatorView).getVisibility());

        // Listed once, they are read: back on the profile the badge goes.
        main.onBackPressed();
        // Back pops to the profile fragment, whose view must exist before the badge inside it can
        // be read.
        waitFor(() -> shown(main) instanceof ProfileFragment && shown(main).getView() != null);
        // The stored notification count is awaited first, then the badge is expected to be hidden
        // at zero.
        waitFor(() -> AppPreferences.get(main).getUser("PREF_APP_USER_ACCOUNT").notificationscount == 0);
        assertEquals(View.GONE, shown(main).getView().findViewById(R.id.indicatorView).getVisibility());
    }

    @Test
    public void paymentHistoryOpensReceiptViewerOrSaysThereIsNone() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        // Row 1 of the profile list opens the payment history for this account.
        tapRow(list(main), 1);
        assertTrue(shown(main) instanceof HistoryPaymentFragment);
        RecyclerView payments = shown(main).getView().findViewById(R.id.list_payment);
        assertEquals(5, payments.getAdapter().getItemCount());

        // The newest payment has no receipt yet.
        tapRow(payments, 0);
        // A payment with no receipt shows a dialog instead of navigating. The dialog is dismissed
        // so the next tap reaches the list.
        assertEquals(main.getString(R.string.tv_no_receipt_available),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The second payment has a receipt, so the tap replaces the history with the receipt
        // fragment.
        tapRow(payments, 1);
        assertTrue(shown(main) instanceof ReceiptDetailFragment);
        WebView web = shown(main).getView().findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        // The viewer URL is the test server's base followed by the receipt's path segments, ending
        // with the installment label, whose space is percent-encoded as %20.
        assertEquals(server.url() + "/webservice/pdfviewer/viewers/MTL-2101-000123/R2611-0001/11-2026/Installment%204", page);
    }

    @Test
    public void contractWithoutPaymentsHasNoHistory() throws Exception {
        loginAs("malee2020", "Secret123");
        MainActivity main = openProfile();
        // For this account the history row shows only the no-payment dialog, and the profile
        // fragment stays in place.
        tapRow(list(main), 1);
        assertEquals(main.getString(R.string.tv_no_payment_data),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(shown(main) instanceof ProfileFragment);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
