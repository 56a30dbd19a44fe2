/*
 * Builds two of the app's custom views on the Robolectric application context, with no activity or
 * layout, and checks them directly. One test checks the paint alpha after toggling enabled. The
 * other checks the pressed tint that the clickable LinearLayout puts on its child's background
 * during a touch.
 */
package pl.norroria.hop2shop.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's views that no screen shows yet: the enabled look and the clickable layout, touched as a finger does. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void enabledTextIsWhollySeenAndDisabledHalf() {
		EnableDisableView view = new EnableDisableView(context);
		view.setEnabled(false);
		// 128 out of 255 is about half opacity. Disabling first and then enabling also shows that
		// the full alpha is restored, not merely set once.
		assertEquals(128, view.getPaint().getAlpha());
		view.setEnabled(true);
		assertEquals(255, view.getPaint().getAlpha());
	}

	@Test
	public void aTouchThatAParentTakesOverLeavesTheLayoutUnpressed() {
		pl.norroria.hop2shop.views.clickable.LinearLayout layout = new pl.norroria.hop2shop.views.clickable.LinearLayout(context);
		View child = new View(context);
		child.setBackground(new ColorDrawable(Color.WHITE));
		layout.addView(child);
		// The arguments are downTime, eventTime, action, x, y and metaState, so this is a press at
		// (1,1) inside the layout. A color filter on the child's background is how the pressed
		// look shows.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(child.getBackground().getColorFilter());
		// What a scroll view sends the layout when it starts scrolling.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		// The cancel has to clear the filter even though no ACTION_UP ever arrives; otherwise the
		// child would stay tinted.
		assertNull(child.getBackground().getColorFilter());
	}
}
