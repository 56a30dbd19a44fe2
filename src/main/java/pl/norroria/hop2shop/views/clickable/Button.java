/*
 * Button that tints its background while pressed or focused. It registers itself as its own touch
 * listener and keeps any listener set from outside in a field. Every touch runs the external
 * listener first and then updates the pressed state. handleColorChange turns the pressed and focus
 * state into a colour filter over the background.
 */
package pl.norroria.hop2shop.views.clickable;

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

public class Button extends android.widget.Button implements View.OnTouchListener{
	private static final String TAG = "Button";
	private View.OnTouchListener externalOnTouchListener;
	private boolean pressed;
	private static final int PRESSED_MASK = 0x80000000;
	private static final int FOCUSED_MASK = 0x50000000;
	private int color = 0;
	private Rect rect;
	public Button(Context context) {
		super(context);
		init(context, null);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	private void init(Context context, AttributeSet attrs){
		// Calls the superclass setter directly, because the override below only stores the
		// listener.
		super.setOnTouchListener(this);
		rect = new Rect();
		if(attrs != null){
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Button);
			color = ta.getColor(R.styleable.Button_tintColor, 0);
			ta.recycle();
		}
		// Drops the alpha byte of the tint so the masks in getColor can supply it, e.g. 0xFF2080C0
		// becomes 0x2080C0.
		color &= 0xffffff;
		setFocusable(true);
	}
	
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		externalOnTouchListener = l;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean externalResult = false;
		if(externalOnTouchListener != null)
			externalResult = externalOnTouchListener.onTouch(v, event);
		int action = event.getActionMasked();
		switch (action) {
		// Returning true on DOWN keeps the rest of the gesture coming here, whatever the external
		// listener returned.
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			handleColorChange();
			return true;
		case MotionEvent.ACTION_UP:
			// Clicks only if the press was not cancelled or slid off the view first.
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
		Drawable d = getBackground();
		if(d != null){
			d.clearColorFilter();
			int color = getColor();
			if(color != 0){
				d.setColorFilter(getColor(), PorterDuff.Mode.SRC_ATOP);
			}
			d.invalidateSelf();
		}
	}
	/**
	 * Pressed wins over focus: a tint of 0x2080C0 gives 0x802080C0 when pressed, 0x502080C0 when
	 * only focused, and 0, meaning no filter, otherwise.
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
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		Log.e(TAG, "focus change: "+focused);
		handleColorChange();
	}

}
