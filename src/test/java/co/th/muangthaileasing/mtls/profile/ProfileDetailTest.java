/*
 * Checks the contract detail screen and the screens beside it, all reached from rows of the
 * profile tab's list. It covers amounts, progress and row counts for two contract pages, plus the
 * member card dialog and the warning screen with its recreation. It also follows the old-contracts
 * page into a closed contract's payments. The tests pick pages with ProfileTest.showPage and tap
 * rows with tapRow. rows counts adapter items.
 */
package co.th.muangthaileasing.mtls.profile;

import static co.th.muangthaileasing.mtls.profile.ProfileTest.list;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.openProfile;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.shown;
import static co.th.muangthaileasing.mtls.profile.ProfileTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.historypayment.views.HistoryPaymentFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.news.views.NewsFragment;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfileFragment;
import co.th.muangthaileasing.mtls.feature.profiledetail.views.ProfileDetailFragment;
import co.th.muangthaileasing.mtls.feature.warning.views.WarningFragment;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogViewCard;

/** Job 2: contract details with the member card, the warning card and the old contracts. */
public class ProfileDetailTest extends ServerTestCase {

    @Test
    public void detailsCardAndWarningOfAnEirContract() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        // The activity is built here instead of through openProfile so that its ActivityController
        // is kept for the recreate at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.findViewById(R.id.tab_profile).performClick();
        // This waits only for the list and its adapter, not for the pager that openProfile waits
        // on.
        waitFor(() -> list(main) != null && list(main).getAdapter() != null);
        tapRow(list(main), 0);
        View detail = shown(main).getView();
        assertTrue(shown(main) instanceof ProfileDetailFragment);
        // 5 of 48 installments paid of 480,000.
        assertEquals("430,000", text(detail, R.id.tvAmount));
        // 48 - 5 leaves 43, followed by the installments string.
        assertEquals("43 " + main.getString(R.string.tv_installments), text(detail, R.id.tvInstallmentsLeftBottom));
        // Progress is the share paid in whole percent: 5 / 48 is about 10.4%, which gives 10.
        assertEquals(10, ((ProgressBar) detail.findViewById(R.id.progressBar)).getProgress());
        // EIR adds the principal and interest rows.
        assertEquals(9, rows(detail, R.id.list_credit));
        assertEquals(8, rows(detail, R.id.list_payment));

        // The card opens as a CustomDialogViewCard, and tapping the agreed text closes it.
        detail.findViewById(R.id.btn_view_card).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof CustomDialogViewCard && card.isShowing());
        card.findViewById(R.id.tv_agreed).performClick();
        assertFalse(card.isShowing());

        main.onBackPressed();
        waitFor(() -> shown(main) instanceof ProfileFragment);
        // Row 2 of the profile list opens the warning screen.
        tapRow(list(main), 2);
        View warning = shown(main).getView();
        assertTrue(shown(main) instanceof WarningFragment);
        assertEquals("Please bring this card when you pay at a branch.", text(warning, R.id.tv_content));
        // The message background must be a ColorDrawable in exactly this green.
        assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) warning.findViewById(R.id.tv_content).getBackground()).getColor());
        warning.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> shown(main) instanceof ProfileFragment);

        // Recreated (turned, say) on the warning, the main screen comes back on its first tab.
        tapRow(list(main), 2);
        // recreate() returns a new activity. The fragment is read from that new instance, where
        // the first tab shows instead of the warning.
        assertTrue(shown(screen.recreate().get()) instanceof NewsFragment);
    }

    @Test
    public void flatContractDetailsHaveNoPrincipalOrInterestRows() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        // Page 1 holds the second contract. Its detail has neither principal nor interest rows.
        ProfileTest.showPage(main.findViewById(R.id.viewPager), 1);
        tapRow(list(main), 0);
        View detail = shown(main).getView();
        // Against page 0's EIR contract, this has one credit row and two payment rows fewer: 8
        // versus 9, and 6 versus 8.
        assertEquals(8, rows(detail, R.id.list_credit));
        assertEquals(6, rows(detail, R.id.list_payment));
    }

    @Test
    public void oldContractsPageOpensAClosedContractsPayments() throws Exception {
        loginAs("somchai01", "Passw0rd!");
        MainActivity main = openProfile();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Page 4 is the last of the five pages. Showing it swaps the header title to old
        // contracts.
        ProfileTest.showPage(pager, 4);
        assertEquals(main.getString(R.string.tv_old_contract), ProfileTest.text(main, R.id.tv_title_header));
        // The list is looked up by id again after the page change.
        RecyclerView old = list(main);
        waitFor(() -> old.findViewHolderForAdapterPosition(0) != null);
        View row = old.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Car loan (closed)", text(row, R.id.tvTitle));
        // The close date reads day-month-year.
        assertEquals("10-05-2020", text(row, R.id.tvCloseContract));
        // The row's own button, not the row itself, opens the payment history.
        row.findViewById(R.id.btn_view_contract).performClick();
        waitFor(() -> shown(main) instanceof HistoryPaymentFragment);
        RecyclerView payments = shown(main).getView().findViewById(R.id.list_payment);
        waitFor(() -> payments.findViewHolderForAdapterPosition(0) != null);
        // Newest payment first.
        assertEquals("36/36", text(payments.findViewHolderForAdapterPosition(0).itemView, R.id.tvInstallmentProgress));
        assertEquals(2, payments.getAdapter().getItemCount());
    }

    /**
     * Counts adapter items rather than laid-out rows, so entries off screen are included.
     */
    private static int rows(View screen, int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
