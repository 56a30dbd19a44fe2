/*
 * Lets the user swipe the front page sideways off screen, tap it, or start a drag by pulling it
 * mostly downward. The page follows the finger, and once it leaves a dead zone of pageMargin
 * pixels the first direction chosen decides the gesture. A sideways swipe tilts the parent; a drag
 * notifies OnDragListener and ignores further moves until release. On release, a swipe longer than
 * 2 * pageMargin flies the page out and then calls insertPhotoBehind, a shorter one recentres it,
 * and a gesture left IDLE also counts as a click. State returns to IDLE when a CenterAnimation
 * given this listener finishes.
 */
package pl.norroria.hop2shop.viewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import pl.norroria.hop2shop.tools.CenterAnimation;
import pl.norroria.hop2shop.tools.FlyOutAnimation;
import pl.norroria.hop2shop.views.RotateableAbsoluteLayout;

public class PageOutAndLikeInterface implements View.OnTouchListener,
		CenterAnimation.OnAnimationFinishedListener {

	private enum State {
		IDLE, MOVING, FLY_IN, DROP_LIST, DRAGGING
	};

	private enum MovingDirection {
		NONE, RIGHT, LEFT, TOP
	};

	private State state = State.IDLE;
	private MovingDirection movingDirection = MovingDirection.NONE;
	private View view;
	private PageOutInterface.PhotoInserter photoInserter;

	private int startX, oldX;
	private int startY;
	private int parentWidth;

	private int pageMargin;
	private int determinateSwipeDirectionDistance;
	private int swipeToFlyOutDistance;
	private Context context;
	private RotateableAbsoluteLayout parent;
	private OnDragListener onDragListener;

	public PageOutAndLikeInterface(Context context,
			PageOutInterface.PhotoInserter photoInserter, View view,
			RotateableAbsoluteLayout parent, int pageMargin,
			OnDragListener onDragListener) {
		super();
		this.context = context;
		this.photoInserter = photoInserter;
		this.view = view;
		this.parent = parent;
		this.pageMargin = pageMargin;

		this.determinateSwipeDirectionDistance = pageMargin;
		this.swipeToFlyOutDistance = 2 * pageMargin;

		this.onDragListener = onDragListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// Raw screen coordinates are needed because the view moves with the finger; view-relative
		// positions would shift under each move.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		// Masking strips the pointer index bits; secondary-pointer actions match no case and only
		// reach the invalidate below.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			parentWidth = ((View) view.getParent()).getWidth();
			startX = x;
			startY = y;
			oldX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == State.DRAGGING)
				break;
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
					.getLayoutParams();
			lp.x = lp.x - (oldX - x);
			view.setLayoutParams(lp);
			oldX = x;

			// Crossing back past the start against the chosen direction drops to IDLE, so the
			// direction is picked again on this or a later move.
			if (x < startX && movingDirection == MovingDirection.RIGHT)
				state = State.IDLE;
			else if (x > startX && movingDirection == MovingDirection.LEFT)
				state = State.IDLE;

			int distance = Math.abs(startX - x);
			int distanceY = Math.abs(startY - y);
			// Within pageMargin of the start on both axes the tilt is cleared and no direction is
			// decided yet.
			if (distance <= determinateSwipeDirectionDistance
					&& distanceY <= determinateSwipeDirectionDistance) {
				parent.setDirection(RotateableAbsoluteLayout.Direction.NONE);
				state = State.IDLE;
			} else if (state != State.MOVING) {
				RotateableAbsoluteLayout.Direction direction = setDirection(x, y);
				if (direction != RotateableAbsoluteLayout.Direction.NONE) {
					state = State.MOVING;
					if (x < startX)
						movingDirection = MovingDirection.LEFT;
					else
						movingDirection = MovingDirection.RIGHT;
				} else {
					// mostly downward movement starts dragging the page
					state = State.DRAGGING;
					onDragListener.onDraggingStarted();
					// This CenterAnimation gets no listener, so the state stays DRAGGING until
					// ACTION_UP clears it.
					v.startAnimation(new CenterAnimation(v, 200, pageMargin,
							null));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag ends with no click, fly-out or recentring.
			if (state == State.DRAGGING) {
				state = State.IDLE;
				break;
			}

			if (state == State.IDLE) {
				v.startAnimation(new CenterAnimation(v, 200, pageMargin, this));
				v.performClick();
			} else {
				// Example with pageMargin 30: a fly-out needs more than 60 px, so releasing at x
				// 230 after starting at 300 flies left, while releasing at 250 recentres.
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
		// Uses the field view rather than v when inserting behind; this listener is passed so the
		// state returns to IDLE.
		v.startAnimation(new CenterAnimation(v, 0, pageMargin, this));
		photoInserter.insertPhotoBehind(view);
	}

	private RotateableAbsoluteLayout.Direction setDirection(int x, int y) {
		RotateableAbsoluteLayout.Direction direction = RotateableAbsoluteLayout.Direction.NONE;
		int distanceX = Math.abs(x - startX);
		int distanceY = Math.abs(y - startY);
		// Mostly horizontal movement gives TOP below the start and DOWN above it; mostly vertical
		// upward movement gives MORE_DOWN. Downward movement whose horizontal part is under half
		// the vertical gives NONE, which onTouch treats as a drag: from (100,100) to (130,200), 30
		// < 50 gives NONE, while (160,200) gives MORE_TOP.
		if (distanceX > distanceY) {
			if (y > startY) {
				direction = RotateableAbsoluteLayout.Direction.TOP;
			} else {
				direction = RotateableAbsoluteLayout.Direction.DOWN;
			}
		} else {
			if (y > startY) {
				if (distanceX < (distanceY / 2)) {
					direction = RotateableAbsoluteLayout.Direction.NONE;
				} else {
					direction = RotateableAbsoluteLayout.Direction.MORE_TOP;
				}
			} else {
				direction = RotateableAbsoluteLayout.Direction.MORE_DOWN;
			}
		}
		parent.setDirection(direction);
		return direction;
	}

	@Override
	public void onAnimationFinished() {
		state = State.IDLE;
	}

	public interface OnDragListener {

		public abstract void onDraggingStarted();

	}
}
