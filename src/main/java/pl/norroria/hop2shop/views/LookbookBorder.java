/*
 * Draws two stacked, tilted white squares with gray outlines behind its children, giving a layered
 * frame look. onMeasure centres a square inside the 12 dp padding. dispatchDraw then draws the
 * back square rotated by twice angle and the middle one rotated by angle, before the children are
 * drawn unrotated on top. The middle square's fill color can be changed.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class LookbookBorder extends RelativeLayout {

	private Paint fillPaint = new Paint();
	private Paint middleFrameFillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Rect bounds = new Rect();
	private int angle;
	private int padding;

	public LookbookBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LookbookBorder(Context context) {
		super(context);
		init(context);
	}

	public LookbookBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// With the 12 dp padding at 36 px and a 300x400 view, size is min(228, 328) = 228, left is
		// 36 and top is 86, so the square is centred.
		int size = Math.min(width - padding * 2, height - padding * 2);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		bounds.set(left, top, left + size, top + size);
		Debug.debug("ImageViewWithBorder left: " + left + " top " + top + " size " + size);
	}

	private void init(Context context) {

		padding = StaticTools.dpToPx(getResources(), 12);
		// The same padding goes on the layout itself, so the children are placed inside the frame
		// area.
		setPadding(padding, padding, padding, padding);

		fillPaint.setColor(Color.WHITE);
		fillPaint.setAntiAlias(true);

		middleFrameFillPaint.setColor(Color.WHITE);
		middleFrameFillPaint.setAntiAlias(true);

		strokePaint.setStrokeWidth(Math.max(1, StaticTools.dpToPx(getResources(), 1f) / 2f));
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Degrees; -4 tilts the back square by -8 and the middle square by -4.
		angle = -4;

	}

	/**
	 * Does not invalidate; the new color shows at the next draw.
	 */
	public void setMiddleFrameFillColor(int color) {
		middleFrameFillPaint.setColor(color);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Both rotations turn about the canvas centre and add up, so the second call undoes half
		// of the first and leaves the middle square at angle.
		canvas.rotate(angle * 2, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.drawRect(bounds, fillPaint);
		canvas.drawRect(bounds, strokePaint);
		canvas.rotate(-angle, canvas.getWidth() / 2, canvas.getHeight() / 2);
		canvas.drawRect(bounds, middleFrameFillPaint);
		canvas.drawRect(bounds, strokePaint);
		// Restoring before super.dispatchDraw keeps the children upright and draws them over both
		// squares.
		canvas.restore();
		super.dispatchDraw(canvas);
	}

}
