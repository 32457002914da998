/*
 * Walks the refinance screens against the stub server the way the system would run them. next
 * waits for the screen a caller started for a result, builds it from that intent, and back hands
 * its result to the caller once it finishes. Screens built directly need the loan that offer
 * fetches and stores in the application, after loginAs has run. waitDialog and click poll the main
 * looper, because each step's request is answered off the main thread before the next dialog or
 * screen appears. The OTP tests read the code the stub server last issued.
 */
package co.th.muangthaileasing.mtls.feature.refinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import co.th.muangthaileasing.mtls.MuangthaicapitalApplication;
import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.ServerTestCase;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.otp.view.OTPActivity;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfilePagerAdapter;
import co.th.muangthaileasing.mtls.models.AccountInfo;
import co.th.muangthaileasing.mtls.models.Loan;
import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import co.th.muangthaileasing.mtls.views.KKViewPager;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogIncorrect;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogMessage;
import co.th.muangthaileasing.mtls.views.widget.CustomLoader;
import co.th.muangthaileasing.mtls.views.widget.RefinanceIntroDialog;
import co.th.muangthaileasing.mtls.views.widget.RefinancePromptPayNoticeDialog;
import co.th.muangthaileasing.mtls.views.widget.RefinanceTerms1Dialog;
import preferences.AppPreferences;
import util.AppUtils;

/**
 * Refinance: from the contract card's refinance button through the intro and terms dialogs, the
 * PromptPay check, outstanding balance, address, overview, contract documents and OTP, each step
 * sent to the server's revolve service, which checks the order (12 needs 10 and 11, the OTP needs 12)
 * and closes the request on the ways out.
 */
public class RefinanceTest extends ServerTestCase {

    @Test
    public void refinanceFromTheContractCardToTheOtp() throws Exception {
        // A passcode is set because, as the second test shows, refinance without one stops at a
        // message dialog.
        MainActivity main = openProfile(true);
        refinanceButton(main, 0).performClick();
        click(waitDialog(RefinanceIntroDialog.class), R.id.btn_continue);
        click(waitDialog(RefinanceTerms1Dialog.class), R.id.btn_continue);
        // The PromptPay check starts only after the terms step is answered, so the test waits for
        // the start before taking it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        // The profile loaded this loan for the first contract card, and the application keeps it
        // for the screens that follow.
        Loan loan = app().getLoan();
        assertEquals("MTL-2101-000123", loan.ref_id);
        RefinancePromptPayCheckActivity check = Robolectric.buildActivity(RefinancePromptPayCheckActivity.class, start).setup().get();

        // PromptPay found; nothing is outstanding, so the second terms come at once.
        check.findViewById(R.id.btnContinue).performClick();
        // The check screen itself shows the second terms when nothing is outstanding.
        click(waitDialog(RefinanceTerms1Dialog.class), R.id.btn_continue);
        RefinanceAddressActivity address = next(check, RefinanceAddressActivity.class);
        assertEquals("99/12 Moo 4, Ngam Wong Wan Road", text(address, R.id.etStreet));
        assertEquals("11000", text(address, R.id.etZipcode));
        ((EditText) address.findViewById(R.id.etStreet)).setText("12 Soi Ari 4");
        address.findViewById(R.id.btnContinue).performClick();
        // Returning the address result lets the check screen move on to the overview.
        back(check, address);

        RefinanceOverviewActivity overview = next(check, RefinanceOverviewActivity.class);
        assertEquals("\u0e3f99,750", text(overview, R.id.tvTotalLoan));
        assertEquals("400,000", text(overview, R.id.tvCurrentLoanAmount));
        assertEquals("60 งวด", text(overview, R.id.tvInstallents));
        overview.findViewById(R.id.btn_check).performClick();
        back(check, overview);

        // The new contract is drawn up with the address just sent.
        RefinanceContractsActivity contracts = next(check, RefinanceContractsActivity.class);
        // The contract has to name the new reference and the edited street, so it reflects the
        // address step above.
        readDocument(contracts, R.id.viewContract1, loan.contract_url_id, "contract.pdf", "Loan contract " + loan.ref_id_new, "Address: 12 Soi Ari 4, Bang Khen");
        readDocument(contracts, R.id.viewContract2, loan.installment_url_id, "installments.pdf", "Installment 60: 11400 baht");
        contracts.findViewById(R.id.btn_check).performClick();
        // The contract is confirmed only after both documents were read; the server checks that
        // before it accepts the OTP.
        click(waitDialog(CustomDialogConfirm.class), R.id.positive_button);
        back(check, contracts);

        // The server accepts the code only once the contract was confirmed after both documents.
        OTPActivity otp = next(check, OTPActivity.class);
        // The reference code appears once the OTP request is answered, so the server has issued
        // the code that is read next.
        waitFor(() -> text(otp, R.id.tv_ref_code).length() > 0);
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(server.lastOtpCode());
        otp.findViewById(R.id.btn_confirm).performClick();
        back(check, otp);
        // The check screen reports the outcome in a message dialog after the OTP screen returns.
        assertEquals("OTP Check Completed - Waiting for LNDR & PBNK", message(waitDialog(CustomDialogMessage.class)));
    }

    @Test
    public void refinanceNeedsAPasscodeAndClosingTheTermsStops() {
        MainActivity main = openProfile(false);
        refinanceButton(main, 0).performClick();
        // Without a passcode, the button shows a message dialog instead of the intro.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogMessage);

        // The preference is read at the next click, so the main screen is not rebuilt.
        AppPreferences.getInstance(main).putBoolean("USER_PREF_PASSCODE_ENABLED", true);
        refinanceButton(main, 0).performClick();
        click(waitDialog(RefinanceIntroDialog.class), R.id.btn_continue);
        click(waitDialog(RefinanceTerms1Dialog.class), R.id.btn_close);
        // Step 2 is sent (the loader shows) and answered without a message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomLoader && !ShadowDialog.getLatestDialog().isShowing());
        // No screen was started, so closing the terms ended the flow.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutPromptPayTheRequestIsClosed() {
        loginAs("somchai01", "Passw0rd!");
        // The check screen is built directly here, so the offer must be loaded into the
        // application first.
        offer("MTL-2101-000123");
        RefinancePromptPayCheckActivity check = Robolectric.buildActivity(RefinancePromptPayCheckActivity.class).setup().get();
        check.findViewById(R.id.btnNoPromtpay).performClick();
        click(waitDialog(RefinancePromptPayNoticeDialog.class), R.id.btn_continue);
        assertTrue(check.isFinishing());

        // A later step of the closed request is refused, and the address screen leaves cancelled.
        RefinanceAddressActivity address = Robolectric.buildActivity(RefinanceAddressActivity.class).setup().get();
        address.findViewById(R.id.btnContinue).performClick();
        waitFor(address::isFinishing);
        // The refusal is reported by finishing with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(address).getResultCode());
    }

    @Test
    public void anOutstandingBalanceComesBeforeTheTerms() {
        loginAs("somchai01", "Passw0rd!");
        // This reference has an outstanding balance, so the balance screen comes before the second
        // terms.
        offer("MTL-2203-000456");
        RefinancePromptPayCheckActivity check = Robolectric.buildActivity(RefinancePromptPayCheckActivity.class).setup().get();
        check.findViewById(R.id.btnContinue).performClick();
        RefinanceOutstandingBalanceActivity balance = next(check, RefinanceOutstandingBalanceActivity.class);
        assertEquals("\u0e3f2,250", text(balance, R.id.tvOutstanding));
        assertEquals("100", text(balance, R.id.tvOverdueAmount));
        assertEquals("23,333.33", text(balance, R.id.tvStartAmount));
        balance.findViewById(R.id.btn_check).performClick();
        // The confirmed balance result sends the check screen on to the second terms.
        back(check, balance);
        // Closing the second terms ends the flow.
        click(waitDialog(RefinanceTerms1Dialog.class), R.id.btn_close);
        waitFor(check::isFinishing);

        // Leaving the balance screen, once confirmed, is sent too and ends the flow.
        offer("MTL-2203-000456");
        RefinancePromptPayCheckActivity again = Robolectric.buildActivity(RefinancePromptPayCheckActivity.class).setup().get();
        again.findViewById(R.id.btnContinue).performClick();
        RefinanceOutstandingBalanceActivity leaving = next(again, RefinanceOutstandingBalanceActivity.class);
        // Back on the balance screen asks for confirmation before leaving.
        leaving.findViewById(R.id.tv_back).performClick();
        click(waitDialog(CustomDialogConfirm.class), R.id.positive_button);
        back(again, leaving);
        // A cancelled balance screen makes the check screen finish too.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).getResultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void documentsMustBeReadAndAFailedDownloadLeavesThemUnread() {
        loginAs("somchai01", "Passw0rd!");
        Loan loan = offer("MTL-2101-000123");
        RefinanceContractsActivity contracts = Robolectric.buildActivity(RefinanceContractsActivity.class).setup().get();
        // No document has been read yet, so the check button shows no dialog.
        contracts.findViewById(R.id.btn_check).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // A document the server does not have: the back button shows and leaving sends nothing.
        loan.contract_url_id = server.url() + "/webservice/revolve/pdf/0/contract.pdf";
        contracts.findViewById(R.id.viewContract1).performClick();
        RefinancePDFViewerActivity viewer = next(contracts, RefinancePDFViewerActivity.class);
        // The back button appears once the failed download has been handled.
        waitFor(() -> viewer.tv_back.getVisibility() == View.VISIBLE);
        viewer.tv_back.performClick();
        assertTrue(viewer.isFinishing());
        // A cancelled result leaves the document unread, so the check below still shows nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        back(contracts, viewer);
        contracts.findViewById(R.id.btn_check).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // The OTP step is refused for a wrong code, and for the right one before the contract is confirmed.
        AccountInfo account = new AccountInfo();
        // These fields and the isRevolve extra stand in for what the contracts screen would pass
        // to the OTP screen.
        account.idcard = "1101700203451";
        account.phone = "0812345678";
        account.username = "somchai01";
        account.revolveid = loan.revol_id;
        Intent intent = new Intent(contracts, OTPActivity.class).putExtra("accountinfo", account).putExtra("isRevolve", true);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        waitFor(() -> text(otp, R.id.tv_ref_code).length() > 0);
        String code = server.lastOtpCode();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btn_confirm).performClick();
        assertEquals("The code is incorrect.", title(waitDialog(CustomDialogIncorrect.class)));
        // The entry field is cleared after a wrong code.
        assertEquals("", text(otp, R.id.ed_otp));
        // The dismissal is needed because waitDialog would otherwise match the first error dialog,
        // which is still showing, instead of waiting for the next one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) otp.findViewById(R.id.ed_otp)).setText(code);
        otp.findViewById(R.id.btn_confirm).performClick();
        // The right code is still refused, because the contract was never confirmed after both
        // documents.
        assertEquals("Confirm the contract first.", title(waitDialog(CustomDialogIncorrect.class)));
        assertFalse(otp.isFinishing());
    }

    /** Logs somchai01 in and opens the profile tab, unlocked, with or without a passcode set. */
    private static MainActivity openProfile(boolean passcode) {
        loginAs("somchai01", "Passw0rd!");
        // Storage and fine location are granted to the application before the main screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("USER_PREF_PASSCODE_ENABLED", passcode);
        // The profile is marked unlocked so the tab opens straight to the contract cards.
        prefs.putBoolean("PREF_APP_IS_PROFILE_UNLOCKED", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // A refinance button exists only once the cards are built, so this waits for the profile's
        // data.
        waitFor(() -> main.findViewById(R.id.btn_replay) != null);
        return main;
    }

    private static View refinanceButton(MainActivity main, int page) {
        KKViewPager pager = main.findViewById(R.id.viewPager);
        View button = ((ProfilePagerAdapter) pager.getAdapter()).getCardViewAt(page).findViewById(R.id.btn_replay);
        // The button must be visible on that card for the test to press it.
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /** The contract's refinance offer (revol_info), kept in the application as the profile keeps it. */
    private static Loan offer(String reference) {
        // The parameters mirror the first revol_info request for the contract, with revol_id and
        // step_sts both 0.
        HashMap<String, String> params = new HashMap<>();
        params.put("ref_id", reference);
        params.put("idcard", "1101700203451");
        params.put("device_id", AppUtils.getDeviceId(RuntimeEnvironment.getApplication()));
        params.put("method", "revol_info");
        params.put("revol_id", "0");
        params.put("step_sts", "0");
        final AtomicReference<ResponseResult> answer = new AtomicReference<>();
        // The host in this URL is not used; ServerTestCase points every request at the stub server
        // through api.server.
        ApiClient.getInstance().sendRequest(null, RuntimeEnvironment.getApplication(),
                "https://host.example/webservice/api/revolve", params, new ApiClient.ResponseListener() {
                    @Override public void onStart() {}
                    @Override public void onComplete(ResponseResult result) { answer.set(result); }
                    @Override public void onFailure(String message) { throw new AssertionError(message); }
                });
        waitFor(() -> answer.get() != null);
        // The stored loan is what the refinance screens read when they are built directly.
        app().setLoan(answer.get().responseData.loan);
        return app().getLoan();
    }

    /**
     * Checks the text of the document the server draws up, opens it in the viewer, which keeps no
     * copy once it is drawn, and leaves it read.
     */
    private static void readDocument(RefinanceContractsActivity contracts, int row, String url, String file, String... lines) throws Exception {
        String content;
        // ISO_8859_1 maps every byte to one character, so the PDF's binary parts decode without
        // error and its plain ASCII text stays searchable.
        try (InputStream in = new URL(ApiClient.serverUrl(url)).openStream()) {
            content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        for (String line : lines) assertTrue(line, content.contains(line));
        contracts.findViewById(row).performClick();
        RefinancePDFViewerActivity viewer = next(contracts, RefinancePDFViewerActivity.class);
        waitFor(() -> viewer.tv_back.getVisibility() == View.VISIBLE);
        // No copy may remain in the cache or in Downloads once the document has been drawn.
        assertFalse(new File(viewer.getCacheDir(), file).exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), file).exists());
        // PdfRenderer can't open a file under Robolectric (the screen catches that); a drawn page
        // sets loadStatus, which makes back report the document read.
        viewer.loadStatus = 1;
        viewer.tv_back.performClick();
        back(contracts, viewer);
        // RESULT_OK is what marks the document read for the contracts screen.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
    }

    /** Builds the screen the caller started for a result, as the system would. */
    private static <T extends Activity> T next(Activity caller, Class<T> type) {
        // The peek leaves the start in the queue while waiting; the get on the next line then
        // takes it.
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Once the screen has finished, hands its result back to the caller. */
    private static void back(Activity caller, Activity screen) {
        waitFor(screen::isFinishing);
        // The screen was built from the caller's own intent, so returning it lets the caller match
        // the result to its request.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // An always-true condition makes waitFor run the main looper once, so the caller's
        // reaction to the result takes effect.
        waitFor(() -> true);
    }

    private static Dialog waitDialog(Class<? extends Dialog> type) {
        // Both checks are needed: a dismissed dialog of the same type can still be the latest one.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the main looper once, so the work started by the click is processed before the
        // caller continues.
        waitFor(() -> true);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MuangthaicapitalApplication app() {
        return (MuangthaicapitalApplication) RuntimeEnvironment.getApplication();
    }
}
