/*
 * Linear layout that draws chosen edges of a thin frame over its children, only the bottom edge by
 * default. dispatchDraw draws after the children, so the lines sit above them. setColor changes
 * the line paint and redraws, while the public flags and edge setters take effect only at the next
 * draw.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FrameDrawingLinearLayout extends LinearLayout {
	
	public boolean drawTopFrame;
	public boolean drawBottomFrame = true;
	public boolean drawLeftFrame;
	public boolean drawRightFrame;
	
	private Paint p = new Paint();

	public FrameDrawingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		// Subtracting 1 puts the right and bottom lines on the last pixel inside the view, for
		// example x 99 for a width of 100.
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		
		if(drawTopFrame)
			canvas.drawLine(0, 0, w, 0, p);
		if(drawBottomFrame)
			canvas.drawLine(0, h, w, h, p);
		if(drawLeftFrame)
			canvas.drawLine(0, 0, 0, h, p);
		if(drawRightFrame)
			canvas.drawLine(w, 0, w, h, p);	
	}

	public void setDrawTopFrame(boolean drawTopFrame) {
		this.drawTopFrame = drawTopFrame;
	}

	public void setDrawBottomFrame(boolean drawBottomFrame) {
		this.drawBottomFrame = drawBottomFrame;
	}

	public void setDrawLeftFrame(boolean drawLeftFrame) {
		this.drawLeftFrame = drawLeftFrame;
	}

	public void setDrawRightFrame(boolean drawRightFrame) {
		this.drawRightFrame = drawRightFrame;
	}
	
	public void setColor(int color) {
		p.setColor(color);
		invalidate();
	}

}
