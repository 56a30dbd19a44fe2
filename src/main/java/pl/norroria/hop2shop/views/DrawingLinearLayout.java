/*
 * Linear layout that can paint one bitmap on top of its children, centred on a set point, and can
 * observe touches before its children. setBitmap and setLocation supply the picture and its
 * centre, and dispatchDraw draws it after the children so it sits above them. While a bitmap is
 * set, each touch still reaches the external listener but none reaches the children.
 */
package pl.norroria.hop2shop.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DrawingLinearLayout extends LinearLayout {

	private Bitmap bitmap;
	private int x;
	private int y;
	private OnTouchListener onTouchListener;
	
	public DrawingLinearLayout(Context context) {
		super(context);
	}

	public DrawingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DrawingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Neither setter calls invalidate, so the new bitmap or position shows only after the next
	 * redraw.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A negative x hides the bitmap without clearing it; x 100 with a 40-pixel-wide bitmap
		// draws it from left edge 80.
		if(bitmap != null && x >= 0 && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, this.x - bitmap.getWidth()/2, this.y - bitmap.getHeight()/2, null);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handledByListener = false;
		if(onTouchListener != null) {
			handledByListener = onTouchListener.onTouch(DrawingLinearLayout.this, ev);
		}
		//wyłączam obsługę evenetów jak jest bitmapa
		if(bitmap != null)
			return true;
		
		boolean handledByChildren = super.dispatchTouchEvent(ev);
		return handledByListener || handledByChildren;
	}
	
	public void setExternalOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
}
