/*
 * Draws a text label over the image along one of two curves, picked by the direction set on the
 * view. LEFT uses a rising curve with the text right-aligned to its end. RIGHT uses a falling
 * curve with the text starting at its beginning. Any other direction, including none, draws only
 * the image, and both curves are rebuilt whenever the size changes.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import pl.norroria.hop2shop.api.responseobjects.Direction;

public class TagView extends ImageView{
	final int maxLetters = 12;
	
	Paint tekstPaint = new Paint();
	Path pathLeft = new Path();
	Path pathRight = new Path();
	private String tekst;
	private StringBuffer buff = new StringBuffer();
	private Direction direction;
	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		tekstPaint.setColor(Color.WHITE);

	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Text is 27% of the height, e.g. 27 px for a 100 px tall view.
		tekstPaint.setTextSize(getHeight()*270/1000);
		if(direction == Direction.LEFT){
			tekstPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.save();
			canvas.drawTextOnPath(tekst, pathLeft, 0, 0, tekstPaint);
			canvas.restore();
		} else if(direction == Direction.RIGHT){
			tekstPaint.setTextAlign(Paint.Align.LEFT);
			canvas.save();
			canvas.drawTextOnPath(tekst, pathRight, 0, 0, tekstPaint);
			canvas.restore();
		}
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		pathLeft.reset();
		pathRight.reset();
		// The left curve runs from (25%, 60%) up to (95%, 45%) of the view, and the right one from
		// (7%, 45%) down to (85%, 60%).
		pathLeft.moveTo(25*w/100, 60*h/100);
		pathLeft.cubicTo(40*w/100, 55*h/100, 55*w/100, 50*h/100, 95*w/100, 45*h/100);

		pathRight.moveTo(7*w/100, 45*h/100);
		pathRight.cubicTo(30*w/100, 42*h/100, 60*w/100, 55*h/100, 85*w/100, 60*h/100);
	}
	/**
	 * Neither setter redraws; the new value shows on the next onDraw.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

}
