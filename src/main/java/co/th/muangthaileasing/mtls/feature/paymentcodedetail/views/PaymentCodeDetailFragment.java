/*
 * Full-screen display of one contract's payment code, as either a QR code or a CODE_128 barcode
 * depending on isQrCode, together with the amount to pay and the close-account amount and date.
 * onViewCreated restores the contract and the flag from the arguments and toggles which code view
 * is visible. It then fills the amount labels and renders both images from contract.barcodetext:
 * the QR code through QRCodeBuilder, sized to three quarters of the screen width, and the barcode
 * through ZXing in encodeAsBitmap. onResume saves the system brightness into the brightness field
 * and forces the window to full brightness, and onPause writes the saved value back, so onPause
 * depends on onResume having run first.
 */
package co.th.muangthaileasing.mtls.feature.paymentcodedetail.views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.th.muangthaileasing.mtls.R;
import co.th.muangthaileasing.mtls.base.BaseChildFragment;
import co.th.muangthaileasing.mtls.feature.main.views.MainActivity;
import co.th.muangthaileasing.mtls.feature.paymentcodedetail.presenter.PaymentCodeDetailPresenterImpl;
import co.th.muangthaileasing.mtls.models.UserContract;
import co.th.muangthaileasing.mtls.views.ScaledImageView;
import co.th.muangthaileasing.mtls.views.widget.CustomDialogConfirm;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import qrcode.QRCodeBuilder;
import util.AppUtils;

public class PaymentCodeDetailFragment extends BaseChildFragment<PaymentCodeDetailPresenterImpl> implements PaymentCodeDetailView, View.OnClickListener {


    private LinearLayout mLayoutNav;
    private TextView mTvTitle;
    private View mViewBarCode, mViewQRCode;
    private boolean isQrCode;
    private UserContract contract;

    /**
     * Opaque ARGB colours written per module by encodeAsBitmap: BLACK where the BitMatrix bit is
     * set, WHITE everywhere else.
     */
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;
    /**
     * Brightness read in onResume on the system's 0 to 255 scale, restored as a 0.0 to 1.0
     * fraction in onPause.
     */
    int brightness;
    private ScaledImageView imageViewBarCode;
    private ScaledImageView imageViewQR;


    public PaymentCodeDetailFragment() {
    }

    /**
     * Both values also go into the arguments, because onViewCreated reads them only from there,
     * which also covers instances rebuilt with the no-argument constructor.
     */
    public PaymentCodeDetailFragment(UserContract contract, boolean isQrCode) {
        this.isQrCode = isQrCode;
        this.contract = contract;
        keepArgument("contract", contract);
        keepArgument("isQrCode", isQrCode);
    }

    @Override
    public PaymentCodeDetailFragment getActivityContext() {
        return PaymentCodeDetailFragment.this;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_payment_detail_code;
    }

    @Override
    protected PaymentCodeDetailPresenterImpl getPresenter() {
        return new PaymentCodeDetailPresenterImpl(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contract = (UserContract) getArguments().getSerializable("contract");
        isQrCode = getArguments().getBoolean("isQrCode");
        mContext.setStyle(MainActivity.Style.BLUE);
        showNavigation(false);
        mLayoutNav = getView().findViewById(R.id.layout_header);
        mTvTitle = getView().findViewById(R.id.tv_title);


        mViewBarCode = getView().findViewById(R.id.view_bar_code);
        mViewQRCode = getView().findViewById(R.id.view_qr_code);


        // Both images are still generated below; this flag only decides which of the two views the
        // user sees.
        if (isQrCode) {
            mTvTitle.setText(R.string.tv_qr_code);
            mViewBarCode.setVisibility(View.GONE);
            mViewQRCode.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText(R.string.tv_barcode);
            mViewBarCode.setVisibility(View.VISIBLE);
            mViewQRCode.setVisibility(View.GONE);
        }
        // Physical display width in pixels, used only to size the square QR bitmap.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;


        TextView tvToPayValue1, tvCloseAccountValue1, tvToPayValue2, tvCloseAccountValue2, tvCloseAccountDate1, tvCloseAccountDate2;

        tvToPayValue1 = getView().findViewById(R.id.tvToPayValue1);
        tvCloseAccountValue1 = getView().findViewById(R.id.tvCloseAccountValue1);
        tvToPayValue2 = getView().findViewById(R.id.tvToPayValue2);
        tvCloseAccountValue2 = getView().findViewById(R.id.tvCloseAccountValue2);
        tvCloseAccountDate1 = getView().findViewById(R.id.tvCloseAccountDate1);
        tvCloseAccountDate2 = getView().findViewById(R.id.tvCloseAccountDate2);

        tvCloseAccountDate1.setText(AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy", contract.date_update));
        tvCloseAccountDate2.setText(AppUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy", contract.date_update));


        // The amount to pay is capped at the balance: amount 5000 with balance 3000 shows 3000,
        // while amount 2000 with balance 3000 shows 2000. The close-account value always shows the
        // balance, and both label sets receive identical values.
        if (contract.amount > contract.amount_balance) {
            tvToPayValue1.setText(AppUtils.formatAmount(contract.amount_balance));
            tvCloseAccountValue1.setText(AppUtils.formatAmount(contract.amount_balance));

            tvToPayValue2.setText(AppUtils.formatAmount(contract.amount_balance));
            tvCloseAccountValue2.setText(AppUtils.formatAmount(contract.amount_balance));
        } else {
            tvToPayValue1.setText(AppUtils.formatAmount(contract.amount));
            tvCloseAccountValue1.setText(AppUtils.formatAmount(contract.amount_balance));

            tvToPayValue2.setText(AppUtils.formatAmount(contract.amount));
            tvCloseAccountValue2.setText(AppUtils.formatAmount(contract.amount_balance));
        }


        // Validity is judged from contract.barcode, while both images below encode
        // contract.barcodetext; on "0" or "" a dialog whose buttons have empty handlers is shown
        // and no image is set.
        if ((contract.barcode.equals("0") || contract.barcode.equals(""))) {
            new CustomDialogConfirm(getContext(), "Failed", "Barcode is empty or incorrect.", "ตกลง", "ปฏิเสธ", new CustomDialogConfirm.OnItemClickListener() {
                @Override
                public void onPositivePressed() {
                }

                @Override
                public void onNegativePressed() {
                }
            }).show();
        } else {


            QRCodeBuilder qrCodeBuilder = QRCodeBuilder.from(contract.barcodetext);

            // Example: a 1080-pixel-wide display gives an 810 by 810 QR bitmap.
            int qrSize = (int) (width * 0.75);
            Bitmap qrBitmap = qrCodeBuilder.withSize(qrSize, qrSize).toBitmap();
            imageViewQR = getView().findViewById(R.id.imageViewQR);
            imageViewQR.setImageBitmap(qrBitmap);

            try {
                // The 840 by 200 size is only a request; encodeAsBitmap sizes the bitmap from the
                // returned matrix, and a null result simply leaves the image view empty.
                Bitmap barcodeBitmap = encodeAsBitmap(contract.barcodetext, BarcodeFormat.CODE_128, 840, 200);
                imageViewBarCode = getView().findViewById(R.id.imageViewBarCode);
                imageViewBarCode.setImageBitmap(barcodeBitmap);
            } catch (WriterException e) {
                // On a WriterException the QR image has already been set, so only the barcode is
                // missing and the exception's message is shown in a dialog.
                e.printStackTrace();

                new CustomDialogConfirm(getContext(), "Failed", e.getLocalizedMessage(), "ตกลง", "ปฏิเสธ", new CustomDialogConfirm.OnItemClickListener() {
                    @Override
                    public void onPositivePressed() {
                    }

                    @Override
                    public void onNegativePressed() {
                    }
                }).show();
            }
        }

        addListener();

    }

    private void addListener() {
        mLayoutNav.findViewById(R.id.imv_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // addListener registers only the header back arrow, and that uses its own listener, so
        // this switch has no cases.
        switch (view.getId()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception is swallowed so pausing never fails because of the brightness restore.
        try {
            WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
            // Converts the saved 0 to 255 value to the window's 0.0 to 1.0 scale: a saved 128
            // becomes about 0.502.
            layout.screenBrightness = brightness / 255f;
            getActivity().getWindow().setAttributes(layout);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
            // The system value is read before the override is applied; if the setting cannot be
            // read, the exception skips the override and the window is not brightened.
            brightness = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // 1F is full brightness for this window only, not a change to the system setting.
            layout.screenBrightness = 1F;
            getActivity().getWindow().setAttributes(layout);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "UTF-8" at the first character above 0xFF, meaning one outside the ISO-8859-1 range;
     * otherwise, including for an empty string, it returns null, meaning no charset hint is
     * needed.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * Renders contents as a black-and-white ARGB bitmap, one pixel per matrix module. It returns
     * null for null contents or when the writer rejects the format with IllegalArgumentException;
     * a WriterException propagates to the caller.
     */
    Bitmap encodeAsBitmap(String contentsToEncode, BarcodeFormat barcodeFormat, int desiredWidth, int desiredHeight)
            throws WriterException {


        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        String encoding = guessAppropriateEncoding(contentsToEncode);
        // The hints map stays null when no charset is needed, so the writer uses its defaults.
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, barcodeFormat, desiredWidth, desiredHeight, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are stored row by row: module (x, y) goes to index y * width + x, so (3, 2) in an
        // 840-wide matrix lands at 1683.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;

            }
        }

        // ARGB_8888 uses 4 bytes per pixel, so an 840 by 200 matrix needs 168000 pixels, or 672000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the pixel rows are packed with no padding between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
