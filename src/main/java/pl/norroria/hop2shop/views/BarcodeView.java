/*
 * Shows a barcode image built from a stored text and type, rendered at the view's current pixel
 * size. setBarcode stores both values and renders at once only when the view already has a size;
 * otherwise onSizeChanged renders it after layout. Each later size change renders it again through
 * generateBarcode.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.zxing.WriterException;

import pl.norroria.hop2shop.tools.BarCodeGenerator;

public class BarcodeView extends ImageView {

	private String barcode;
	private String type;

	public BarcodeView(Context context) {
		super(context);
	}

	public BarcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarcodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBarcode(String barcode, String type) {
		this.barcode = barcode;
		this.type = type;
		int w = getWidth();
		int h = getHeight();

		if (w > 0 && h > 0)
			generateBarcode(this, barcode, type, w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		generateBarcode(this, barcode, type, w, h);
	}

	private static void generateBarcode(ImageView imageView, String barcode,
			String type, int w, int h) {
		Bitmap b = null;
		try {
			b = BarCodeGenerator.encodeAsBitmap(barcode, type, w, h);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		// On a WriterException b stays null, so the image shown before is kept.
		if (b != null)
			imageView.setImageBitmap(b);
	}
}
