/*
 * Text view whose text paint alpha is switched by its own setEnabled override: fully opaque when
 * enabled, half transparent when disabled.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class EnableDisableView extends TextView {
	
	private static final String TAG = "Button";
	private int color = 0x90FFFFFF;
	
	public EnableDisableView(Context context) {
		super(context);
	}
	
	public EnableDisableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EnableDisableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The text paint alpha follows the enabled state: 255 when enabled, 128 of 255 when disabled.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		Paint p = getPaint();
		
		if(enabled) {
			p.setAlpha(255);
		} else {
			p.setAlpha(128);
		}
	}

}
