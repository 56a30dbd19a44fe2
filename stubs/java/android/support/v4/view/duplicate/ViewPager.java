/*
 * Stand-in for the app's own copy of the support library's ViewPager, which is missing: the real
 * support-v4 ViewPager plus a "direction computer", a touch listener that sees each of the pager's
 * touch events first (DepthPageTransformer reads the swipe direction from them to tilt the pages).
 * Its nested types are the real ViewPager's, inherited.
 */
package android.support.v4.view.duplicate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends android.support.v4.view.ViewPager {

	private OnTouchListener directionComputer;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDirectionComputer(OnTouchListener directionComputer) {
		this.directionComputer = directionComputer;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (directionComputer != null) {
			directionComputer.onTouch(this, ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
