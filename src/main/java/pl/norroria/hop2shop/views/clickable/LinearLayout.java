/*
 * Layout that behaves like the Button in this package, but tints the backgrounds of its direct
 * children instead of its own. It takes over its own touch listener and keeps an external one in a
 * field, which runs first on every touch. It tracks a pressed flag through the gesture and
 * recolours the children on each press, release, cancel or focus change. It is made focusable and
 * clickable.
 */
package pl.norroria.hop2shop.views.clickable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.Debug;

public class LinearLayout extends android.widget.LinearLayout implements View.OnTouchListener{
	private static final String TAG = "Button";
	private View.OnTouchListener externalOnTouchListener;
	private boolean pressed;
	private static final int PRESSED_MASK = 0x80000000;
	private static final int FOCUSED_MASK = 0x50000000;
	private int color = 0;
	private Rect rect;
	public LinearLayout(Context context) {
		super(context);
		init(context, null);
	}

	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	@SuppressLint("NewApi")
	public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs){
		super.setOnTouchListener(this);
		rect = new Rect();
		if(attrs != null){
			// Reads the same styleable attribute as Button, so both take the tint colour
			// the same way.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Button);
			color = ta.getColor(R.styleable.Button_tintColor, 0);
			ta.recycle();
		}
		// Removing the alpha leaves room for the mask alpha added in getColor.
		color &= 0xffffff;
		setFocusable(true);
		setClickable(true);
	}
	
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		Debug.error("DUPADUPADUPA");
		externalOnTouchListener = l;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Debug.error("DUPADUPADUPA2");
		boolean externalResult = false;
		if(externalOnTouchListener != null)
			externalResult = externalOnTouchListener.onTouch(v, event);
		int action = event.getActionMasked();
		switch (action) {
		// Claims the gesture on DOWN so later MOVE and UP events reach this listener.
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			handleColorChange();
			return true;
		case MotionEvent.ACTION_UP:
			// performClick runs only when the finger lifted while still counted as pressed.
			if(pressed){
				pressed = false;
				handleColorChange();
				performClick();
				return externalResult;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent that takes over the gesture (e.g. a scroll view) ends it here, with no UP.
			pressed = false;
			handleColorChange();
			break;
		case MotionEvent.ACTION_MOVE:
			// release the pressed state once the finger leaves the visible area
			if(pressed){
				getLocalVisibleRect(rect);
				if(!rect.contains((int)event.getX(), (int)event.getY())){
					pressed = false;
					handleColorChange();
				}
			}
		default:
			break;
		}
		
		return externalResult;
	}
	
	private void handleColorChange(){
		// Only direct children with a background are tinted. The layout's own background and
		// deeper descendants keep theirs, and with no children nothing changes.
		for(int i = 0; i<getChildCount(); i++) {
			View view = getChildAt(i);
			Drawable d = view.getBackground();
			if(d != null){
				d.clearColorFilter();
				int color = getColor();
				if(color != 0){
					d.setColorFilter(getColor(), PorterDuff.Mode.SRC_ATOP);
				}
				d.invalidateSelf();
			}
		}
		
	}
	/**
	 * Pressed takes precedence over focus, e.g. tint 0x2080C0 gives 0x802080C0 when pressed and
	 * 0x502080C0 when focused, and 0 clears the filter.
	 */
	private int getColor(){
		if(pressed)
			return PRESSED_MASK | color;
		else if(isFocused())
			return FOCUSED_MASK | color;
		return 0;
	}
	
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Refreshes the children's tint so the focus colour appears or goes away with focus.
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		Log.e(TAG, "focus change: "+focused);
		handleColorChange();
	}

}
