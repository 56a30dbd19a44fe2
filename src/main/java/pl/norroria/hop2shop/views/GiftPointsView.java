/*
 * Overlays a white "+N" points label and a smaller "pkt" line on the image drawn by the
 * StretchedImageView superclass, with both texts laid along a curve. onSizeChanged rebuilds the
 * curve from the new size, and onDraw scales the text to the current height.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;

public class GiftPointsView extends StretchedImageView {

	private Path path;
	private TextPaint p = new TextPaint();
	private int points;

	public GiftPointsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GiftPointsView(Context context) {
		super(context);
		init();
	}

	private void init() {
		path = new Path();
		p.setColor(Color.WHITE);
		p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);

	}

	/**
	 * Only stores the value; it appears at the next onDraw.
	 */
	public void setPoints(int points) {
		this.points = points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(0, 0);
		// Text size follows the height: a 140 px tall view gets 20 px for the number and 11 px for
		// "pkt" (integer division). The second line sits 14/200 of the height off the curve, 9 px
		// here.
		p.setTextSize(getHeight() / 7);
		canvas.drawTextOnPath("+" + points, path, 0, 0, p);
		p.setTextSize(getHeight() / 12);
		canvas.drawTextOnPath("pkt", path, 0, (getHeight() * 14) / 200, p);
		canvas.restore();

	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		path.reset();
		// The curve runs from 20% width and 45% height to 65% width and 75% height; with center
		// alignment each text is centered along the curve.
		path.moveTo((width * 2) / 10, (height * 9) / 20);
		path.cubicTo((width * 2) / 10, (height * 9) / 20, (width * 4) / 10, (height * 15) / 20, (width * 13) / 20, (height * 15) / 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
