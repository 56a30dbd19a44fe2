/*
 * Draws a thin gray square outline over the image, anchored at the top-left corner and sized to
 * the smaller of the measured width and height. onMeasure recomputes the square on each measure
 * pass, and onDraw strokes it after the image is drawn.
 */
package pl.norroria.hop2shop.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import pl.norroria.lib.StaticTools;

public class ImageViewWithBorder extends ImageView {

	private Paint fillPaint = new Paint();
	private Paint middleFrameFillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Rect bounds = new Rect();
	private int angle;
	private int padding;

	public ImageViewWithBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageViewWithBorder(Context context) {
		super(context);
		init(context);
	}

	public ImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// For a 200x120 view the square is 120x120 and covers the left part of the view.
		int size = Math.min(width, height);

		bounds.set(0, 0, size, size);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {

		// The stroke is half of 1 dp in pixels but at least 1; density 3 gives 1.5 px and density
		// 1 gives 1 px.
		strokePaint.setStrokeWidth(Math.max(1, StaticTools.dpToPx(getResources(), 1f) / 2f));
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// setLayerType exists only from Honeycomb on, so older versions skip the call; the
			// NewApi lint suppression covers this guarded use.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(bounds, strokePaint);

	}
}
