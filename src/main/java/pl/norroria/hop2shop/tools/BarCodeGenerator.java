/*
 * Turns a text and a format name into a black-and-white Bitmap. zxing's MultiFormatWriter builds a
 * BitMatrix, and each of its cells is copied into one ARGB pixel.
 */
package pl.norroria.hop2shop.tools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarCodeGenerator {
    /**
     * Format names are zxing's without underscores or with hyphens ("EAN13", "UPC-A"); "QR" and unknown names
     * give a QR code. Returns null for empty contents, which the view has before a barcode is set.
     */
    public static Bitmap encodeAsBitmap(String contents, String format, int width, int height) throws WriterException {
        if (contents == null || contents.length() == 0)
            return null;
        // Throws WriterException when the contents do not suit the format, e.g. letters for EAN13.
        // The matrix size is read back from zxing below rather than assumed.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, toBarcodeFormat(format), width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        // Row-major fill: cell (x, y) goes to index y * w + x, which matches setPixels with a
        // stride of w.
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static BarcodeFormat toBarcodeFormat(String format) {
        // Underscores are dropped on both sides and hyphens only from the input, then the two are
        // compared ignoring case. So "upc-a" and "UPC_A" both match UPC_A, while a null format
        // becomes "null" and ends as QR.
        for (BarcodeFormat f : BarcodeFormat.values())
            if (f.name().replace("_", "").equalsIgnoreCase(String.valueOf(format).replaceAll("[_-]", "")))
                return f;
        return BarcodeFormat.QR_CODE;
    }
}
