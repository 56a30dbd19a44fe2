/*
 * Tilts all of its content around the view centre in proportion to how far the first child has
 * moved horizontally from its starting left. setDirection picks the sign and whether the tilt is
 * doubled. NONE, which bringToFront and setVisibility also set, draws without rotation. The
 * starting left is captured on the first rotated draw or given through setChildInitialLeft.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import pl.norroria.lib.Debug;

public class RotateableAbsoluteLayout extends AbsoluteLayout {

	public enum Direction {
		NONE, TOP, DOWN, MORE_TOP, MORE_DOWN, DRAG
	};

	private float density = getResources().getDisplayMetrics().density;
	private int mWidth, mHeight;
	private int childInitialLeft;

	private Direction direction;

	public RotateableAbsoluteLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The size is cached for the rotation pivot at the view centre.
		mWidth = w;
		mHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getChildCount() > 0 && direction != Direction.NONE) {
			// Zero means not yet captured, so the first child's left at this draw becomes the
			// reference.
			if (childInitialLeft == 0) {
				childInitialLeft = getChildAt(0).getLeft();
				
				Debug.debug(this+" "+getChildAt(0).getTag()+"ROTATE xinit childInitialLeft " + childInitialLeft);
			}

			canvas.save();

			// One degree per 16 dp of offset: at density 2, a child moved 64 px right gives 2
			// degrees, -2 for DOWN, and 4 or -4 for the MORE variants.
			float angle = ((float) getChildAt(0).getLeft() - childInitialLeft) / (16 * density);
			if (direction == Direction.DOWN || direction == Direction.MORE_DOWN)
				angle = -angle;
			if (direction == Direction.MORE_TOP || direction == Direction.MORE_DOWN)
				angle *= 2f;
			canvas.rotate(angle, mWidth / 2, mHeight / 2);
			super.dispatchDraw(canvas);
			canvas.restore();

		} else {
			super.dispatchDraw(canvas);
		}
	}

	@Override
	public void bringToFront() {
		direction = Direction.NONE;
		super.bringToFront();
	}

	@Override
	public void setVisibility(int visibility) {

		direction = Direction.NONE;
		super.setVisibility(visibility);
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public void setChildInitialLeft(int childInitialLeft) {
		this.childInitialLeft = childInitialLeft;
	}

}
