/*
 * Lets the user swipe a page sideways off screen or tap it, tilting the parent container by the
 * swipe's direction. ACTION_DOWN records the start; ACTION_MOVE moves the page with the finger and
 * fixes a direction once the finger leaves a dead zone. ACTION_UP recentres the page, flies it
 * out, or treats an IDLE gesture as a click. After a fly-out the page is reset and
 * PhotoInserter.insertPhotoBehind lets the owner bring another page forward. State returns to IDLE
 * when a CenterAnimation given this listener finishes.
 */
package pl.norroria.hop2shop.viewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import pl.norroria.hop2shop.tools.CenterAnimation;
import pl.norroria.hop2shop.tools.FlyOutAnimation;
import pl.norroria.hop2shop.views.RotateableAbsoluteLayout;
import pl.norroria.lib.Debug;

public class PageOutInterface implements View.OnTouchListener,
		CenterAnimation.OnAnimationFinishedListener {

	private enum State {
		IDLE, MOVING, FLY_IN, DROP_LIST
	};

	private enum MovingDirection {
		NONE, RIGHT, LEFT, TOP
	};

	private State state = State.IDLE;
	private MovingDirection movingDirection = MovingDirection.NONE;
	private View view;
	private PhotoInserter photoInserter;

	private int startX, oldX;
	private int startY;
	private int parentWidth;

	private int pageMargin;
	private int determinateSwipeDirectionDistance;
	private int swipeToFlyOutDistance;
	private Context context;
	private RotateableAbsoluteLayout parent;

	public PageOutInterface(Context context,
			PhotoInserter photoInserter, View view,
			RotateableAbsoluteLayout parent, int pageMargin) {
		this(context, photoInserter, view, parent, pageMargin, false);
	}

	/**
	 * With pageMargin 40, doubleSwipeDistance false gives a 20 px dead zone and a 40 px fly-out
	 * distance; true gives 40 and 80.
	 */
	public PageOutInterface(Context context,
			PhotoInserter photoInserter, View view,
			RotateableAbsoluteLayout parent, int pageMargin,
			boolean doubleSwipeDistance) {
		super();
		this.context = context;
		this.photoInserter = photoInserter;
		this.view = view;
		this.parent = parent;
		this.pageMargin = pageMargin;
		if (doubleSwipeDistance) {
			this.determinateSwipeDirectionDistance = pageMargin;
			this.swipeToFlyOutDistance = 2 * pageMargin;
		} else {
			this.determinateSwipeDirectionDistance = pageMargin / 2;
			this.swipeToFlyOutDistance = pageMargin;
		}
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// Screen coordinates keep the deltas stable while the page itself moves under the finger.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		AbsoluteLayout.LayoutParams lp;
		// The action is not masked, so a second finger's pointer events match no case.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			parentWidth = ((View) view.getParent()).getWidth();
			Debug.error("PageOutInterface down returns " + true + " " + x);
			startX = x;
			startY = y;
			oldX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			Debug.error("PageOutInterface move " + x);

			lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			// Each move adds only the change since the last event, so lp.x follows the finger's
			// total horizontal travel.
			lp.x = lp.x - (oldX - x);
			view.setLayoutParams(lp);
			oldX = x;

			// Going back past the start against the chosen direction resets the state, so the next
			// branch can choose again.
			if (x < startX && movingDirection == MovingDirection.RIGHT)
				state = State.IDLE;
			else if (x > startX && movingDirection == MovingDirection.LEFT)
				state = State.IDLE;

			int distance = Math.abs(startX - x);
			int distanceY = Math.abs(startY - y);
			if (distance <= determinateSwipeDirectionDistance
					&& distanceY <= determinateSwipeDirectionDistance) {
				parent.setDirection(RotateableAbsoluteLayout.Direction.NONE);
				state = State.IDLE;
			} else if (state != State.MOVING) {
				// Every direction leads to MOVING here; which side of the start x lies on decides
				// LEFT or RIGHT.
				setDirection(x, y);
				state = State.MOVING;
				if (x < startX)
					movingDirection = MovingDirection.LEFT;
				else
					movingDirection = MovingDirection.RIGHT;
			}
			break;
		case MotionEvent.ACTION_UP:
			Debug.error("PageOutInterface up " + x);

			// IDLE here means, for example, that the last move ended inside the dead zone or that
			// the finger never moved.
			if (state == State.IDLE) {
				v.startAnimation(new CenterAnimation(v, 200, pageMargin, this));
				v.performClick();
			} else {
				// With pageMargin 40 and the default thresholds, releasing 50 px left of the start
				// flies the page out left, while 30 px recentres it.
				if (startX - x > swipeToFlyOutDistance) {
					v.startAnimation(new FlyOutAnimation(v, 200, parentWidth,
							FlyOutAnimation.Direction.LEFT) {

						@Override
						protected void onAnimationFinished() {
							onFlyOut(v);
						}
					});
				} else if (x - startX > swipeToFlyOutDistance) {
					v.startAnimation(new FlyOutAnimation(v, 200, parentWidth,
							FlyOutAnimation.Direction.RIGHT) {

						@Override
						protected void onAnimationFinished() {
							onFlyOut(v);
						}
					});
				} else {
					v.startAnimation(new CenterAnimation(v, 200, pageMargin,
							this));
				}
			}
			break;
		}
		parent.invalidate();
		return true;
	}

	private void onFlyOut(final View v) {
		// A CenterAnimation given 0 resets the page after the fly-out; in CustomViewPager,
		// insertPhotoBehind then swaps the front container and reloads this page.
		v.startAnimation(new CenterAnimation(v, 0, pageMargin, this));
		photoInserter.insertPhotoBehind(view);
	}

	private void setDirection(int x, int y) {
		// Mostly horizontal movement gives TOP below the start and DOWN above it; mostly vertical
		// movement gives MORE_TOP below and MORE_DOWN above, and ties count as vertical.
		RotateableAbsoluteLayout.Direction direction = RotateableAbsoluteLayout.Direction.NONE;
		int distanceX = Math.abs(x - startX);
		int distanceY = Math.abs(y - startY);
		if (distanceX > distanceY) {
			if (y > startY) {
				direction = RotateableAbsoluteLayout.Direction.TOP;
			} else {
				direction = RotateableAbsoluteLayout.Direction.DOWN;
			}
		} else {
			if (y > startY) {
				direction = RotateableAbsoluteLayout.Direction.MORE_TOP;
			} else {
				direction = RotateableAbsoluteLayout.Direction.MORE_DOWN;
			}
		}
		parent.setDirection(direction);
	}

	/**
	 * Implemented by the pager that owns the pages; insertPhotoBehind receives the page that has
	 * just left the screen.
	 */
	public static interface PhotoInserter {
		public void insertPhotoBehind(View currentPhoto);

		public void insertPhotoToFront(View currentPhoto);
	}

	@Override
	public void onAnimationFinished() {
		state = State.IDLE;
	}
}
