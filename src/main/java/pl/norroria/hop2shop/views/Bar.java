package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import pl.norroria.hop2shop.R;

/**
 * Progress bar drawn from bitmaps: a background strip, a track made of left cap, middle and right
 * cap, a fill whose width follows progress, and a marker icon. Caps are 1/30 of the width, and the
 * track starts at 1/3 of the height and is 2/3 tall.
 */
public class Bar extends View {

	private int progress = 0;
	private int passX = 0;
	private int sliderW = 0;
	/**
	 * Divisor for progress everywhere, so it must not be zero. The default of 100 makes progress a
	 * percentage.
	 */
	private int total = 100;

	private int xMax;
	private int yMax;
	/**
	 * seekWidth is the width minus both caps (2/30); for w=300 it is 280.
	 */
	private int seekWidth, seekWidthPass;
	
	Resources res;
	
	//Wykorzystywane do tworzenia obiektu Bitmap
	Bitmap pass, slider, slider_bg, lewa, prawa, srodek, tlo;
	
	//Bitmapy przeskalowane
	Bitmap bPass, bSlider, bSlider_bg, bLewa, bPrawa, bSrodek, bTlo;
	
	Paint paint;

	public Bar(Context context) {
		super(context);
		init();
	}

	public Bar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		res = getResources();
		paint = new Paint();
		
		pass = BitmapFactory.decodeResource(res, R.drawable.pass_ico);
		slider = BitmapFactory.decodeResource(res, R.drawable.slider);
		slider_bg = BitmapFactory.decodeResource(res, R.drawable.slider_bg);
		lewa = BitmapFactory.decodeResource(res, R.drawable.lewa);
		prawa= BitmapFactory.decodeResource(res, R.drawable.prawa);
		srodek = BitmapFactory.decodeResource(res, R.drawable.srodek);
		tlo  = BitmapFactory.decodeResource(res, R.drawable.shop_bg_strip);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The scaled bitmaps exist only after onSizeChanged, so drawing depends on it having run.
		canvas.drawBitmap(bTlo, 0, 0, paint);

		canvas.drawBitmap(bSrodek, xMax / 30, yMax / 3, paint);
		canvas.drawBitmap(bLewa, 0, yMax / 3, paint);
		canvas.drawBitmap(bPrawa, xMax - xMax / 30, yMax / 3, paint);
		
		canvas.drawBitmap(bSlider, xMax / 30, yMax / 3, paint);

		// Travel range of the marker, shortened by 6/32 of its width. For a 90px marker and
		// seekWidth 280: 280 - 16 = 264.
		seekWidthPass = seekWidth - bPass.getWidth() * 6 / 32;

		// The marker moves only while progress does not exceed total; otherwise passX keeps its
		// last value. It is centred on the fill end and shifted by the left cap. For 50/100, 264,
		// a 90px marker and w=300: 132 - 45 + 10 = 97.
		if (progress * seekWidthPass / total <= seekWidthPass)
			passX = progress * seekWidthPass / total - bPass.getWidth() / 2  + xMax / 30;

		if (passX < 0)
			passX = 0;

		canvas.drawBitmap(bPass, passX, yMax / 15, paint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Every scaled bitmap is rebuilt for the new size. An old copy is recycled only when it is
		// not the source, because createScaledBitmap can return the source itself when the size
		// already matches.
		xMax = w;
		yMax = h;
		seekWidth = w - w * 2 / 30;

		//Przeskalowuje pass do rozmiaru 9/10 wysokości widoku.
		
		if(bPass != null && bPass != pass)
			bPass.recycle();
		// The marker is square, 9/10 of the view height.
		bPass = Bitmap.createScaledBitmap(pass, h * 9 / 10, h * 9 / 10, true);
		
		// Ustawia wypelnienie slidera na szerokość proporcjonalną do progresu
		//Szerokość slidera wynosi co najmniej 1.
		
		if(bSlider != null && bSlider != slider)
			bSlider.recycle();
			
		int fillWidth;
		
		if (progress == 0) {
			fillWidth = 1;
		}
		else {
			// The fill ends a third of a marker width short so it stops under the marker. For
			// 50/100, seekWidth 280 and a 90px marker: 140 - 30 = 110.
			fillWidth = progress * seekWidth / total - bPass.getWidth() / 3;
		}
		
		// createScaledBitmap rejects a width of 0 or less, so the fill is at least 1px.
		if (fillWidth <= 0) {
			fillWidth = 1;
		}
			
		bSlider = Bitmap.createScaledBitmap(slider, fillWidth, h * 2 / 3, true);
		
		//Lewa cześć seekBara
		if(bLewa != null && bLewa != lewa)
			bLewa.recycle();
		bLewa = Bitmap.createScaledBitmap(lewa, w / 30, h * 2 / 3, true);
		
		//Prawa cześć seekBara
		if(bPrawa != null && bPrawa != prawa)
			bPrawa.recycle();
		bPrawa = Bitmap.createScaledBitmap(prawa, w / 30, h * 2 / 3, true);
		
		//Środek seekBara
		if(bSrodek != null && bSrodek != srodek)
			bSrodek.recycle();
		// The middle spans 29/30 of the width from x = w/30, so it meets the right cap drawn at w
		// - w/30.
		bSrodek = Bitmap.createScaledBitmap(srodek, xMax * 29 / 30, h * 2 / 3, true);

		if(bTlo != null && bTlo != tlo)
			bTlo.recycle();
		bTlo = Bitmap.createScaledBitmap(tlo, w, h, true);
	}
	
	@Override
    protected void onDetachedFromWindow()
    {
        if(pass != null)
        	pass.recycle();
        if(slider != null)
        	slider.recycle();
        if(slider_bg != null)
        	slider_bg.recycle();
        if(lewa != null)
        	lewa.recycle();
        if(prawa != null)
        	prawa.recycle();
        if(srodek != null)
        	srodek.recycle();
        if(tlo != null)
        	tlo.recycle();
        super.onDetachedFromWindow();
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The sources are recycled on detach, so a bar put back on screen decodes them again and
		// rebuilds the fill for the progress it was given meanwhile.
		if (pass.isRecycled()) {
			init();
			setProgress(progress, total);
		}
	}

	/**
	 * Progress and total are stored even before layout, and while the bar is off screen, so
	 * onSizeChanged and onAttachedToWindow can use them. Only the fill is rebuilt here.
	 */
	public void setProgress(int progress, int total) {
		this.progress = progress;
		this.total = total;
		
		//Nie liczy jeśli seek bar nie ma jeszcze rozmiaru
		if (xMax == 0 || yMax == 0 || slider.isRecycled())
			return;

		// Same rule as in onDraw: when progress exceeds total, sliderW keeps its previous width.
		if (seekWidth * progress / total <= seekWidth)
			sliderW = seekWidth * progress / total - bPass.getWidth() / 3;

		if (sliderW <= 0) {
			sliderW = 1;
		}
		
		if(bSlider != null && bSlider != slider)
			bSlider.recycle();
		bSlider = Bitmap.createScaledBitmap(slider, sliderW, yMax * 2 / 3, true);

		invalidate();
	}
}
