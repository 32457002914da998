package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code bitmap with ZXing: QRCodeBuilder.from(text).withSize(w, h).toBitmap().
 */
public class QRCodeBuilder {

    private final String mText;
    /**
     * 512 × 512 unless withSize is called.
     */
    private int mWidth = 512;
    private int mHeight = 512;

    private QRCodeBuilder(String text) {
        mText = text;
    }

    public static QRCodeBuilder from(String text) {
        return new QRCodeBuilder(text);
    }

    public QRCodeBuilder withSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /**
     * Black modules on white, at the size asked for; null when ZXing cannot encode the text.
     */
    public Bitmap toBitmap() {
        // UTF-8 only when some character is outside Latin-1, as the barcode on the same screen.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        for (int i = 0; i < mText.length(); i++) {
            // ZXing's default character set is ISO-8859-1, which cannot hold characters above
            // 0xFF.
            if (mText.charAt(i) > 0xFF) {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }

        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(mText, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
        } catch (WriterException e) {
            return null;
        }

        // ZXing scales the code up to the size asked for with a white margin, and returns a larger
        // matrix when the code does not fit; the bitmap takes the matrix size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // One int per pixel: 512 × 512 gives 262,144 ints, about 1 MB.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major order, as setPixels below reads it with a stride of width.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
