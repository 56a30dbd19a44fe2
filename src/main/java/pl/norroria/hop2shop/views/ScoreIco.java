/*
 * Draws a short score text and a smaller label under it along a curved path, not on a straight
 * baseline. onSizeChanged rebuilds the curve from the view's width and height. onDraw sizes both
 * strings from the height and draws them along that curve. setText swaps the two strings and asks
 * for a redraw.
 */
package pl.norroria.hop2shop.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import pl.norroria.lib.Debug;

public class ScoreIco extends TextView{
	Path path;
	Paint paint;
	Paint tekstPaint;
	private String tekst = "+0";
	private String tekstm = "pkt";
	public ScoreIco(Context context) {
		super(context);
		init();
	}
	public ScoreIco(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@SuppressLint("NewApi")
	private void init(){
		// Renders in a software layer, so the drawTextOnPath calls in onDraw go through the
		// software canvas.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		path = new Path();
		paint = new Paint();
		tekstPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		tekstPaint.setColor(Color.WHITE);
		tekstPaint.setTextAlign(Paint.Align.CENTER);
	}
	public void setText(String text, String label) {
		this.tekst = text;
		this.tekstm = label;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, 0);
		// Sizes use integer division of the height: at 200 px the score is 28 px, the label 16 px,
		// and the label sits 14 px below the curve.
		tekstPaint.setTextSize(getHeight()/7);
		canvas.drawTextOnPath(tekst, path, 0, 0, tekstPaint);
		tekstPaint.setTextSize(getHeight()/12);
		canvas.drawTextOnPath(tekstm, path, 0, getHeight()*14/200, tekstPaint);
		canvas.restore();
		super.onDraw(canvas);
	}
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Debug.error("score ico size: "+w+" x "+h);
		path.reset();
		// For a 100 x 200 view the curve runs from (20, 90) to (65, 150), and its first control
		// point equals the start.
		path.moveTo(w*2/10, h*9/20);
		Debug.error("moveTo: "+w*2/10+" "+h*9/20);
		Debug.error("cubicTo: "+w*2/10+" "+h*9/20+" "+w*4/10+" "+h*15/20+" "+w*13/20+" "+h*15/20);
		path.cubicTo(w*2/10, h*9/20, w*4/10, h*15/20, w*13/20, h*15/20);
	}
}
