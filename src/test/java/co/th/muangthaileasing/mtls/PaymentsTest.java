package co.th.muangthaileasing.mtls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.profile.views.ProfilePagerAdapter;
import co.th.muangthaileasing.mtls.views.KKViewPager;
import preferences.AppPreferences;

/**
 * Payments: the contract card's pay button, the code and other-method tabs, the bank payment
 * (amount checks, initBangkokBankPayment, the bank app or the pay form) and the QR code and barcode.
 */
public class PaymentsTest extends ServerTestCase {

    /**
     * Both the QR code and the barcode of the first contract must decode to exactly this text.
     */
    private static final String BARCODE_TEXT = "|010553600012301 1101700203451 MTL2101000123 1000000";

    @Test
    public void payByBankAppFromTheContractCard() throws Exception {
        MainActivity main = openPayment(0);
        // Both pay days are set, so the code tab opens first; the other tab holds the bank payment.
        assertTrue(main.findViewById(R.id.tab_via_code).isSelected());
        main.findViewById(R.id.tab_via_other_method).performClick();
        waitFor(() -> main.findViewById(R.id.btn_next) != null);
        EditText amount = main.findViewById(R.id.tvPaymentAmount);
        assertEquals("10000", amount.getText().toString());
        amount.setText("5000");
        main.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_info).getVisibility());
        assertEquals("5,000.00", text(main, R.id.tvInfoAmount));

        // The first channel, Bangkok Bank, asks the server first; no bank app is installed.
        int sent = server.received("bankpayment").size();
        main.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> server.received("bankpayment").size() == sent + 1);
        Map<String, String> request = server.received("bankpayment").get(sent);
        // Joined into one string so a failure shows all three values at once.
        assertEquals("MTL-2101-000123 1001 5000", request.get("reference") + " " + request.get("member_id") + " " + request.get("amount"));
        waitFor(() -> message() != null && message().contains("Bangkok Bank Application"));

        // With the bank app, its link opens it and its answer comes back to the screen.
        installBankApp(main);
        String link = payInBankApp(main, "success").getData().toString();
        // payInBankApp confirms again, so its request is the next one, at sent + 1.
        assertEquals("bblpay://payment?requestId=" + server.received("bankpayment").get(sent + 1).get("paymentRequestId")
                + "&ref=MTL-2101-000123&amount=5000", link);
        assertEquals(main.getString(R.string.tv_payment_of_value_was_success_wait_24_hours), message());
        // A failed payment says so and leaves the bank payment for the code tab.
        payInBankApp(main, "failed");
        // tv_agreed closes the failure dialog; the screen then leaves the bank payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreed).performClick();
        waitFor(() -> main.findViewById(R.id.btn_next) == null);
        assertNotNull(main.findViewById(R.id.btn_qr_code));
    }

    @Test
    public void amountChecksAndThePayForm() {
        MainActivity main = openPayment(0);
        main.findViewById(R.id.tab_via_other_method).performClick();
        waitFor(() -> main.findViewById(R.id.btn_next) != null);
        EditText amount = main.findViewById(R.id.tvPaymentAmount);
        // Each entry is an input and the message it must give; 400001 is one over the 400,000
        // balance, and "12a" is not a number.
        String[][] refused = {
                {"1", main.getString(R.string.tv_amount_invalid_less_than_2)},
                {"400001", main.getString(R.string.tv_amount_invalid_more_than_amountbalance, "400,000.00")},
                {"12a", main.getString(R.string.tv_amount_invalid)}};
        for (String[] entry : refused) {
            amount.setText(entry[0]);
            main.findViewById(R.id.btn_next).performClick();
            // The input is the assertion message, so a failure names which entry it was.
            assertEquals(entry[0], entry[1], message());
            // Dismissed so that message() reads the next entry's dialog, not this one.
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(View.GONE, main.findViewById(R.id.view_info).getVisibility());
        }
        // Closing the account pays the whole balance.
        main.findViewById(R.id.btn_close_account_payment).performClick();
        assertEquals("400,000.00", text(main, R.id.tvInfoAmount));

        // PromptPay, the second channel, opens the pay form at the server with the row index.
        RecyclerView channels = main.findViewById(R.id.list_payment);
        assertEquals(2, channels.getAdapter().getItemCount());
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        main.findViewById(R.id.btn_confirm).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        // The path holds the member, contract, amount, the channel's row index 1, then a phone
        // number.
        assertEquals(server.url() + "/webservice/payments/payform/1001/MTL-2101-000123/400000/1/0812345678",
                form.getData().toString());
    }

    @Test
    public void payDaysPickThePaymentTabs() {
        // Only the bank payment has a last day: the code tab is hidden and the bank payment opens.
        MainActivity main = openProfile(31, 0);
        // With every channel turned off in the settings, confirming pays nothing.
        for (String channel : new String[]{"pay_enable_kbank", "pay_enable_bbl", "pay_enable_promptpay"}) {
            // With all three channels off, confirming below must start no activity.
            AppPreferences.getInstance(main).putInt(channel, 0);
        }
        tapPay(main, 0);
        waitFor(() -> main.findViewById(R.id.btn_next) != null);
        assertEquals(View.GONE, main.findViewById(R.id.tab_via_code).getVisibility());
        assertTrue(main.findViewById(R.id.tab_via_other_method).isSelected());
        main.findViewById(R.id.btn_next).performClick();
        main.findViewById(R.id.btn_confirm).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only the code has a last day: a contract without a barcode can't be paid.
        backToProfile(main);
        // The days swapped: no last day for the bank payment, the month's last day for the code.
        AppPreferences.getInstance(main).putInt("pay_before_day", 0);
        AppPreferences.getInstance(main).putInt("pay_before_day_barcode", 31);
        tapPay(main, 1);
        assertEquals("ไม่มีการผูกบาร์โค้ดในสัญญานี้ กรุณาติดต่อสาขาใกล้บ้านท่าน", message());
        // The payment screen never opens for a contract without a barcode.
        assertNull(main.findViewById(R.id.tab_via_code));
    }

    @Test
    public void qrCodeAndBarcodeCarryTheContractsBarcodeText() throws Exception {
        // 200 of 255, so leaving the code screen must give back 200 / 255f.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        MainActivity main = openPayment(0);
        main.findViewById(R.id.btn_qr_code).performClick();
        assertEquals(main.getString(R.string.tv_message_code), message());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreed).performClick();
        waitFor(() -> main.findViewById(R.id.imageViewQR) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_qr_code).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_bar_code).getVisibility());
        assertEquals(BARCODE_TEXT, decode(main.findViewById(R.id.imageViewQR), new QRCodeReader()));
        assertEquals(BARCODE_TEXT, decode(main.findViewById(R.id.imageViewBarCode), new Code128Reader()));
        assertEquals("10,000.00", text(main, R.id.tvToPayValue1));
        assertEquals("400,000.00", text(main, R.id.tvCloseAccountValue1));

        // The code shows at full brightness; leaving gives back the system's.
        assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        // The motorbike contract has no barcode: the screen says so and draws nothing.
        backToProfile(main);
        assertEquals(200 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        tapPay(main, 1);
        waitFor(() -> main.findViewById(R.id.btn_barcode) != null);
        main.findViewById(R.id.btn_barcode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreed).performClick();
        waitFor(() -> main.findViewById(R.id.imageViewBarCode) != null);
        assertEquals("Barcode is empty or incorrect.", message());
        assertNull(((ImageView) main.findViewById(R.id.imageViewBarCode)).getDrawable());
    }

    /**
     * Taps the pay button of the card on this page, with the pay days (from the server's settings)
     * made the month's last day, so the pay window is open whatever today's date is.
     */
    private static MainActivity openPayment(int page) {
        // Day 31 for both days keeps both tabs open on any date.
        MainActivity main = openProfile(31, 31);
        tapPay(main, page);
        waitFor(() -> main.findViewById(R.id.tab_via_code) != null);
        return main;
    }

    /** somchai01's profile tab, once syncAccount has answered; then the pay days set. */
    private static MainActivity openProfile(int payDay, int barcodeDay) {
        loginAs("somchai01", "Passw0rd!");
        // Granted, so the main screen opens no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // The cards are there and syncAccount has answered (its unread badge shows).
        waitFor(() -> main.findViewById(R.id.btn_view_profile) != null
                && main.findViewById(R.id.indicatorView).getVisibility() == View.VISIBLE);
        AppPreferences prefs = AppPreferences.getInstance(main);
        // Checks the server's settings were stored before the pay days are overwritten.
        assertEquals(1, prefs.getInt("pay_enable_bbl", 0));
        assertEquals(25, prefs.getInt("pay_before_day", 0));
        prefs.putInt("pay_before_day", payDay);
        prefs.putInt("pay_before_day_barcode", barcodeDay);
        return main;
    }

    /** Back until the profile's cards show again (built from the contracts it keeps). */
    private static void backToProfile(MainActivity main) {
        // At most three backs, so a screen that never shows the cards again ends the loop instead
        // of looping forever.
        for (int i = 0; i < 3 && main.findViewById(R.id.btn_view_profile) == null; i++) {
            main.onBackPressed();
            // An always-true condition just runs pending main-thread work once.
            waitFor(() -> true);
        }
    }

    private static void tapPay(MainActivity main, int page) {
        KKViewPager pager = main.findViewById(R.id.viewPager);
        // No smooth scroll, so the card at this page is current at once.
        pager.setCurrentItem(page, false);
        waitFor(() -> true);
        ((ProfilePagerAdapter) pager.getAdapter()).getCardViewAt(page).findViewById(R.id.btn_view_profile).performClick();
        waitFor(() -> true);
    }

    /** A bank app that opens bblpay: links. */
    private static void installBankApp(Activity activity) throws Exception {
        ComponentName bankApp = new ComponentName("com.bbl.mobilebanking", "com.bbl.mobilebanking.PayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("bblpay");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(bankApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(bankApp, filter);
    }

    /** Confirms the Bangkok Bank payment; the bank app answers with this status. Answers its link. */
    private static Intent payInBankApp(MainActivity main, String status) {
        main.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent bank = shadowOf(main).getNextStartedActivityForResult().intent;
        // Stands in for the bank app's answer: RESULT_OK with the given payment_status.
        shadowOf(main).receiveResult(bank, Activity.RESULT_OK, new Intent().putExtra("payment_status", status));
        waitFor(() -> true);
        return bank;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the dialog shown last (a message or a confirm dialog). */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog is shown or the last one is closed, so waits on message() hold until
        // a new dialog opens.
        TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
        return content == null ? null : content.getText().toString();
    }

    private static String decode(ImageView view, Reader reader) throws Exception {
        // Fails with a NullPointerException or ClassCastException unless the view holds a
        // BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing reads the ARGB pixels as luminance; HybridBinarizer turns them into the black and
        // white grid the readers decode.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
