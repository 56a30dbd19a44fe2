/*
 * Moves a view horizontally inside an AbsoluteLayout by rewriting the x of its layout params on
 * each frame. It interpolates from a start x, either the current one or one passed in, to leftEnd.
 * An optional listener is notified once when the final frame is applied. Constructors that take a
 * listener delegate to the matching constructor without one and then store it.
 */
package pl.norroria.hop2shop.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;

public class CenterAnimation extends Animation {

    private View mAnimatedView;
    private int mLeftStart;
    private int mLeftEnd;
    private AbsoluteLayout.LayoutParams mViewLayoutParams;
    private boolean mWasEndedAlready = false;
    private View mParent;
    private OnAnimationFinishedListener onAnimationFinishedListener;

    public CenterAnimation(View view, int duration, int leftEnd) {
        // Precondition: a parent that is not an AbsoluteLayout throws here, before any field or
        // the view is touched.
        if (!(view.getParent() instanceof AbsoluteLayout)) {
            throw new RuntimeException("View's parent must be instance of AbsoluteLayout class");
        }
        setDuration(duration);
        mAnimatedView = view;
        mParent = (View) view.getParent();
        mViewLayoutParams =
                (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        // Starts from the view's current x.
        mLeftStart = mViewLayoutParams.x;
        mLeftEnd = leftEnd;
        // The view becomes visible as soon as the animation is constructed, not when it starts.
        view.setVisibility(View.VISIBLE);
    }

    public CenterAnimation(View view, int duration, int leftEnd, int leftStart) {
        if (!(view.getParent() instanceof AbsoluteLayout)) {
            throw new RuntimeException("View's parent must be instance of AbsoluteLayout class");
        }
        setDuration(duration);
        mAnimatedView = view;
        mParent = (View) view.getParent();
        mViewLayoutParams =
                (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        mLeftStart = leftStart;
        mLeftEnd = leftEnd;
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Same as the three-argument constructor, plus a completion listener.
     */
    public CenterAnimation(View view, int duration, int leftEnd, OnAnimationFinishedListener onAnimationFinishedListener) {
        this(view, duration, leftEnd);
        this.onAnimationFinishedListener = onAnimationFinishedListener;
    }

    public CenterAnimation(View view, int duration, int leftEnd, int leftStart, OnAnimationFinishedListener onAnimationFinishedListener) {
        this(view, duration, leftEnd, leftStart);
        this.onAnimationFinishedListener = onAnimationFinishedListener;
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
            // The last frame snaps exactly to leftEnd. The flag stops later frames at t 1 from
            // notifying the listener again, and because it is never reset, an instance runs its
            // end step only once.
            mViewLayoutParams.x = mLeftEnd;
            mAnimatedView.requestLayout();
            invalidateParentIdGB();
            mWasEndedAlready = true;
            if (onAnimationFinishedListener != null)
                onAnimationFinishedListener.onAnimationFinished();
        }
    }

    private void invalidateParentIdGB() {
        // Below Honeycomb, the parent is invalidated explicitly so the moved view gets redrawn.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            mParent.invalidate();
        }
    }

    public interface OnAnimationFinishedListener {
        public void onAnimationFinished();
    }
}
