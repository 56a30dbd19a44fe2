/*
 * Pulls the page that lies behind onto the screen when a drag starts in the pager's edge zone. On
 * ACTION_DOWN it gets the back page from BottomPageGetter, which also steps the adapter back,
 * brings that container forward, tilts it and parks the page just off screen; ACTION_MOVE then
 * slides the page with the finger. On ACTION_UP, a drag longer than pageMargin starts a
 * CenterAnimation. A shorter drag sends the page back and calls insertPhotoBehind, which steps the
 * adapter forward again and swaps the front container back.
 */
package pl.norroria.hop2shop.viewpager;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import pl.norroria.hop2shop.tools.CenterAnimation;
import pl.norroria.hop2shop.tools.FlyOutAnimation;
import pl.norroria.hop2shop.views.RotateableAbsoluteLayout;
import pl.norroria.lib.Debug;

public class PageInInterface implements View.OnTouchListener,
		CenterAnimation.OnAnimationFinishedListener {

	private View view;
	private BottomPageGetter bottomPageGetter;
	private PageOutInterface.PhotoInserter photoInserter;
	private View animatedView;
	private int startX, oldX;
	private int startY;
	private int parentWidth;
	/**
	 * CustomViewPager passes pageBounds.left here, so the edge zone is pageMargin *
	 * extendMarginFactor wide.
	 */
	private int pageMargin;
	private int extendMarginFactor;

	public PageInInterface(BottomPageGetter bottomPageGetter,
			PageOutInterface.PhotoInserter photoInserter, View view, int pageMargin,
			int extendMarginFactor) {
		super();
		this.bottomPageGetter = bottomPageGetter;
		this.photoInserter = photoInserter;
		this.view = view;
		this.pageMargin = pageMargin;
		this.extendMarginFactor = extendMarginFactor;

	}

	@Override
	public void onAnimationFinished() {
		// do nothing
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// View-relative coordinates are enough here because the pager itself never moves.
		int x = (int) event.getX();
		int y = (int) event.getY();
		AbsoluteLayout.LayoutParams lp;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			parentWidth = view.getWidth();
			Debug.error("PageInInterface down returns " + true + " " + x);
			startX = x;
			startY = y;
			oldX = x;
			View[] bottomPage = bottomPageGetter.getBottomPage();
			bottomPage[0].bringToFront();
			setDirection((RotateableAbsoluteLayout) bottomPage[0], y);
			animatedView = bottomPage[1];
			// place the bottom page off screen on the side the touch started from
			lp = (AbsoluteLayout.LayoutParams) animatedView.getLayoutParams();
			// With view width W, a touch in the left zone puts the page at -W + margin and any
			// other touch puts it at W + margin, so the page starts outside the view on the side
			// it is pulled from.
			if (x < pageMargin * extendMarginFactor)
				lp.x = -parentWidth + pageMargin;
			else
				lp.x = parentWidth + pageMargin;
			animatedView.setLayoutParams(lp);
			oldX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			Debug.error("PageInInterface move " + x);
			Debug.debug("ACTION_MOVE " + x);
			lp = (AbsoluteLayout.LayoutParams) animatedView.getLayoutParams();
			// Adds the finger's travel since the previous event; moving from x 50 to 70 adds 20 to
			// lp.x.
			lp.x = lp.x - (oldX - x);
			animatedView.setLayoutParams(lp);
			oldX = x;

			invalidateParentIfNotJB();
			break;
		case MotionEvent.ACTION_UP:
			Debug.error("PageInInterface up " + x);
			// Example with margin 20 and factor 4: a touch at x 30 is in the left zone. Releasing
			// at 60 (30 px) brings the page in, releasing at 45 flies it out left, and releasing
			// at 25 resets it with no fly-out.
			if (Math.abs(startX - x) > pageMargin) {
				Debug.debug("Math.abs(startX - x) > pageMargin " + x);
				animatedView.startAnimation(new CenterAnimation(animatedView,
						200, pageMargin));
			} else {
				if (startX < pageMargin * extendMarginFactor) {
					Debug.debug("startX < pageMargin * extendMarginFactor " + x);
					// A short drag back toward the edge it came from, or no drag at all, skips the
					// fly-out; the page is reset with a CenterAnimation given 0 and handed back at
					// once.
					if (x <= startX) {
						Debug.debug("onAnimationFinished without animation");
						animatedView.startAnimation(new CenterAnimation(
								animatedView, 0, pageMargin));
						photoInserter.insertPhotoBehind(animatedView);
					} else
						animatedView.startAnimation(new FlyOutAnimation(
								animatedView, 200, parentWidth,
								FlyOutAnimation.Direction.LEFT) {

							@Override
							protected void onAnimationFinished() {
								Debug.debug("onAnimationFinished");
								animatedView
										.startAnimation(new CenterAnimation(
												animatedView, 0, pageMargin));
								photoInserter.insertPhotoBehind(animatedView);
							}
						});
				} else {
					Debug.debug("else " + x);
					if (x >= startX) {
						Debug.debug("onAnimationFinished without animation");
						animatedView.startAnimation(new CenterAnimation(
								animatedView, 0, pageMargin));
						photoInserter.insertPhotoBehind(animatedView);
					} else
						animatedView.startAnimation(new FlyOutAnimation(
								animatedView, 200, parentWidth,
								FlyOutAnimation.Direction.RIGHT) {

							@Override
							protected void onAnimationFinished() {
								Debug.debug("onAnimationFinished");
								animatedView
										.startAnimation(new CenterAnimation(
												animatedView, 0, pageMargin));
								photoInserter.insertPhotoBehind(animatedView);
							}
						});
				}
			}
			break;
		}
		view.invalidate();
		// Returning true keeps this gesture's MOVE and UP events coming to this listener.
		return true;
	}

	private void setDirection(RotateableAbsoluteLayout view, int y) {
		int parentHeight = view.getHeight();
		// Chooses the tilt from the quarter of the container's height that y falls in; with height
		// 1000, y 100 gives MORE_DOWN, 300 DOWN, 600 TOP and 800 MORE_TOP.
		if (y < parentHeight / 4)
			view.setDirection(RotateableAbsoluteLayout.Direction.MORE_DOWN);
		else if (y < parentHeight / 2)
			view.setDirection(RotateableAbsoluteLayout.Direction.DOWN);
		else if (y < parentHeight / 4 * 3)
			view.setDirection(RotateableAbsoluteLayout.Direction.TOP);
		else
			view.setDirection(RotateableAbsoluteLayout.Direction.MORE_TOP);
	}

	private void invalidateParentIfNotJB() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			view.invalidate();
	}

	public static interface BottomPageGetter {
		public View[] getBottomPage();
	}

}
