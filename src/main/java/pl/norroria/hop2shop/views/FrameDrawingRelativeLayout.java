/*
 * Draws thin gray lines along chosen edges of a RelativeLayout after its children are drawn, so
 * the lines sit on top of the content. Each flag enables one line. The plain variants span the
 * whole edge, while the others are shortened by margin at one or both ends. The bottom and right
 * setters clear the other variants of the same edge, while the top and left setters only set their
 * own flag. Only the bottom line is on by default.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import pl.norroria.lib.StaticTools;

public class FrameDrawingRelativeLayout extends RelativeLayout {

	/**
	 * The flags are public, so writing them directly skips the clearing the setters do. No flag
	 * setter calls invalidate, so a change shows at the next redraw.
	 */
	public boolean drawTopFrame;
	public boolean drawBottomFrame = true;
	public boolean drawLeftFrame;
	public boolean drawRightFrame;
	public boolean drawTopLeftFrame;
	public boolean drawBottomLeftFrame;
	public boolean drawTopRightFrame;
	public boolean drawBottomRightFrame;
	public boolean drawLeftTopFrame;
	public boolean drawRightTopFrame;
	public boolean drawLeftBottomFrame;
	public boolean drawRightBottomFrame;
	public boolean drawLeftTopBottomFrame;
	public boolean drawRightTopBottomFrame;

	/**
	 * Starts as 14 dp and is converted to pixels in init. setMargin stores its argument unchanged,
	 * so callers pass pixels.
	 */
	private int margin = 14;

	private Paint p = new Paint();

	public FrameDrawingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FrameDrawingRelativeLayout(Context context) {
		super(context);
		init();

	}

	private void init() {
		// Runs once from each constructor, so the 14 dp default is already in pixels before the
		// first draw.
		margin = StaticTools.dpToPx(getResources(), margin);
		p.setColor(Color.GRAY);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Subtracting one puts the right and bottom lines on the last pixel column and row inside
		// the view; a 100 px wide view draws its right edge at x = 99.
		final int w = getWidth() - 1;
		final int h = getHeight() - 1;

		if (drawTopFrame)
			canvas.drawLine(0, 0, w, 0, p);
		if (drawBottomFrame)
			canvas.drawLine(0, h, w, h, p);
		// The horizontal Left variants start margin pixels in from the left edge and the Right
		// variants stop margin short of the right edge; with margin 28 and w 99, TopLeft runs from
		// x 28 to 99.
		if (drawTopLeftFrame)
			canvas.drawLine(margin, 0, w, 0, p);
		if (drawBottomLeftFrame)
			canvas.drawLine(margin, h, w, h, p);
		if (drawTopRightFrame)
			canvas.drawLine(0, 0, w - margin, 0, p);
		if (drawBottomRightFrame)
			canvas.drawLine(0, h, w - margin, h, p);
		if (drawLeftFrame)
			canvas.drawLine(0, 0, 0, h, p);
		if (drawRightFrame)
			canvas.drawLine(w, 0, w, h, p);
		// Vertical variants named Top skip margin pixels at the top, Bottom ones stop margin short
		// of the bottom, and TopBottom ones do both.
		if (drawLeftTopFrame)
			canvas.drawLine(0, margin, 0, h, p);
		if (drawRightTopFrame)
			canvas.drawLine(w, margin, w, h, p);
		if (drawLeftBottomFrame)
			canvas.drawLine(0, 0, 0, h - margin, p);
		if (drawRightBottomFrame)
			canvas.drawLine(w, 0, w, h - margin, p);
		if (drawLeftTopBottomFrame)
			canvas.drawLine(0, margin, 0, h - margin, p);
		if (drawRightTopBottomFrame)
			canvas.drawLine(w, margin, w, h - margin, p);

	}

	public void setDrawTopFrame(boolean drawTopFrame) {
		this.drawTopFrame = drawTopFrame;
	}

	/**
	 * Clears both shortened bottom variants whatever the argument, so after this call at most the
	 * full bottom line is set.
	 */
	public void setDrawBottomFrame(boolean drawBottomFrame) {
		this.drawBottomFrame = drawBottomFrame;
		this.drawBottomLeftFrame = false;
		this.drawBottomRightFrame = false;
	}

	public void setDrawLeftFrame(boolean drawLeftFrame) {
		this.drawLeftFrame = drawLeftFrame;
	}

	/**
	 * Clears both shortened right variants whatever the argument; the TopBottom right line is left
	 * alone.
	 */
	public void setDrawRightFrame(boolean drawRightFrame) {
		this.drawRightFrame = drawRightFrame;
		this.drawRightBottomFrame = false;
		this.drawRightTopFrame = false;
	}

	public void setDrawTopLeftFrame(boolean drawTopLeftFrame) {
		this.drawTopLeftFrame = drawTopLeftFrame;
	}

	/**
	 * Clears the full and right-shortened bottom lines, so after this call at most this bottom
	 * variant is set.
	 */
	public void setDrawBottomLeftFrame(boolean drawBottomLeftFrame) {
		this.drawBottomLeftFrame = drawBottomLeftFrame;
		this.drawBottomFrame = false;
		this.drawBottomRightFrame = false;
	}

	public void setDrawTopRightFrame(boolean drawTopRightFrame) {
		this.drawTopRightFrame = drawTopRightFrame;
	}

	public void setDrawBottomRightFrame(boolean drawBottomRightFrame) {
		this.drawBottomRightFrame = drawBottomRightFrame;
		this.drawBottomFrame = false;
		this.drawBottomLeftFrame = false;
	}

	public void setDrawLeftTopFrame(boolean drawLeftTopFrame) {
		this.drawLeftTopFrame = drawLeftTopFrame;
	}

	/**
	 * Clears the full and bottom-shortened right lines, keeping only this right variant.
	 */
	public void setDrawRightTopFrame(boolean drawRightTopFrame) {
		this.drawRightTopFrame = drawRightTopFrame;
		this.drawRightBottomFrame = false;
		this.drawRightFrame = false;
	}

	public void setDrawLeftBottomFrame(boolean drawLeftBottomFrame) {
		this.drawLeftBottomFrame = drawLeftBottomFrame;
	}

	public void setDrawRightBottomFrame(boolean drawRightBottomFrame) {
		this.drawRightBottomFrame = drawRightBottomFrame;
		this.drawRightTopFrame = false;
		this.drawRightFrame = false;
	}

	public void setDrawLeftTopBottomFrame(boolean drawLeftTopBottomFrame) {
		this.drawLeftTopBottomFrame = drawLeftTopBottomFrame;
	}

	public void setDrawRightTopBottomFrame(boolean drawRightTopBottomFrame) {
		this.drawRightTopBottomFrame = drawRightTopBottomFrame;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setP(Paint p) {
		this.p = p;
	}

	/**
	 * Unlike the flag setters and setMargin, this calls invalidate so the new color shows at once.
	 */
	public void setColor(int color) {
		p.setColor(color);
		invalidate();
	}

}
