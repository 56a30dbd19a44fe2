/*
 * Slides a view inside an AbsoluteLayout horizontally off to x -width or +width, with
 * deceleration, by updating the x of its layout params on each frame. When the final frame is
 * applied, the onAnimationFinished hook runs once, and subclasses override it to react.
 */
package pl.norroria.hop2shop.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;

import pl.norroria.lib.Debug;

public class FlyOutAnimation extends Animation {

    private View mAnimatedView;
    private int mLeftStart;
    private int mLeftEnd;
    private AbsoluteLayout.LayoutParams mViewLayoutParams;
    private boolean mWasEndedAlready = false;
    private View mParent;

    public FlyOutAnimation(View view, int duration, int width, Direction direction) {
        if (!(view.getParent() instanceof AbsoluteLayout)) {
            throw new RuntimeException("View's parent must be an instance of AbsoluteLayout class");
        }
        setDuration(duration);
        setInterpolator(new DecelerateInterpolator());
        mAnimatedView = view;
        mParent = (View) view.getParent();
        mViewLayoutParams =
                (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        mLeftStart = mViewLayoutParams.x;
        // For example, width 300 with LEFT gives an end of -300. From a start of 50 at t 0.5, x is
        // 50 + (-350 × 0.5) = -125.
        if (direction == Direction.LEFT)
            mLeftEnd = -width;
        else
            mLeftEnd = width;
        view.setVisibility(View.VISIBLE);
        Debug.debug("FlyOutAnimation");
    }

    /**
     * Empty hook, called once after the view reaches its end x.
     */
    protected void onAnimationFinished() {
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1.0f) {
            // Calculating the new left position
            mViewLayoutParams.x = mLeftStart
                    + (int) ((mLeftEnd - mLeftStart) * interpolatedTime);

            mAnimatedView.requestLayout();

            invalidateParentIdGB();
        } else if (!mWasEndedAlready) {
            // Snaps to the exact end x. The flag keeps repeated frames at t 1 from calling the
            // hook twice.
            mViewLayoutParams.x = mLeftEnd;
            mAnimatedView.requestLayout();

            invalidateParentIdGB();

            mWasEndedAlready = true;
            onAnimationFinished();
        }
    }

    private void invalidateParentIdGB() {
        // Below Honeycomb, the parent is invalidated explicitly so the moved view gets redrawn.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            mParent.invalidate();
        }
    }

    public enum Direction {LEFT, RIGHT}
}
