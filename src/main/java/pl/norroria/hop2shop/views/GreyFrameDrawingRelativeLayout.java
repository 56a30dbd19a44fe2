/*
 * Adds an optional greyscale mode to the framed layout. When it is on, dispatchDraw renders the
 * children and frame lines into an offscreen bitmap, then paints that bitmap onto the real canvas
 * through a zero-saturation color filter. The bitmap is created on first use, recreated when the
 * view size changes, and recycled on detach. When greyscale is off, drawing passes straight
 * through to the superclass.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;

public class GreyFrameDrawingRelativeLayout extends FrameDrawingRelativeLayout {

	private boolean greyscale = false;
	private Canvas greyCanvas;
	private Bitmap greyBitmap;
	private Paint greyPaint;

	public GreyFrameDrawingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GreyFrameDrawingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	public GreyFrameDrawingRelativeLayout(Context context) {
		super(context);
		init();
	}
	
	private void init() {

		greyPaint = new Paint();
		greyPaint.setAntiAlias(true);

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		greyPaint.setColorFilter(new ColorMatrixColorFilter(cm));

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (greyscale) {
			final int width = getWidth();
			final int height = getHeight();
			Log.i("canvas", Integer.toString(canvas.getHeight()) + " " + Integer.toString(canvas.getWidth()));
			createCanvas(width, height);
			// The bitmap is reused across frames, so without this the previous frame's pixels
			// would remain under transparent areas.
			greyCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // Clear the buffer
			// The superclass draws both the children and the frame lines into the bitmap, so the
			// lines are greyed as well.
			super.dispatchDraw(greyCanvas);
			canvas.drawBitmap(greyBitmap, 0, 0, greyPaint);
		} else {
			super.dispatchDraw(canvas);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		clearBitmap();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("onmeasure", Integer.toString(heightMeasureSpec) + " " + Integer.toString(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Allocates only when there is no bitmap yet or its size differs from the view's; at the same
	 * size the bitmap and canvas are reused.
	 */
	private void createCanvas(int width, int height) {
		if (greyBitmap == null) {
			greyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			greyCanvas = new Canvas(greyBitmap);
		} else if (greyBitmap.getWidth() != width || greyBitmap.getHeight() != height) {
			clearBitmap();
			greyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			greyCanvas = new Canvas(greyBitmap);
		}
	}

	/**
	 * createCanvas always sets the canvas and bitmap together, so a non-null canvas means there is
	 * a bitmap to recycle.
	 */
	private void clearBitmap() {
		if (greyCanvas != null) {
			greyCanvas = null;
			greyBitmap.recycle();
			greyBitmap = null;
		}
	}

	public boolean isGrayscale() {
		return greyscale;
	}

	/**
	 * Invalidates only when the value changes. invalidate only schedules a redraw, so the value
	 * stored just after is the one that draw sees.
	 */
	public void setGrayscale(boolean greyscale) {
		if(this.greyscale != greyscale){
			invalidate();
		}
			
		this.greyscale = greyscale;
	}

}
