/*
 * Replaces measuring only. The width comes from the parent's spec, and the height is scaled from
 * the drawable's intrinsic size.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills the width it is given and takes its height from the picture's aspect
 * ratio, so the picture stretches without distortion.
 */
public class StretchedImageView extends ImageView {

	public StretchedImageView(Context context) {
		super(context);
	}

	public StretchedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// A drawable with no intrinsic size, e.g. a colour, keeps the normal measuring.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer maths rounding down: 300 px wide with a 400×200 picture gives 300 * 200 /
			// 400 = 150. The height spec is ignored, so the view can end up taller than its parent
			// offers, and a width spec of 0 gives height 0.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
