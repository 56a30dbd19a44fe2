/*
 * Shows a temporary text bubble with a drawable background inside a container. After a delay, the
 * bubble is inflated and curves from its laid-out position to the container's centre while growing
 * from half to full size, then a sound plays. Releasing a touch on it sends it in a straight line
 * to endLocation while it shrinks back; it is then removed and the listener is told. The animators
 * reach setButtonLoc and setButtonScale by the property names "buttonLoc" and "buttonScale", so
 * those setters must keep their names. The view fields are only set in goBubble, so nothing
 * touches them before show's delay has passed.
 */
package pl.norroria.hop2shop.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.nineoldandroids.sample.pathanimation.AnimatorPath;
import com.jakewharton.nineoldandroids.sample.pathanimation.PathEvaluator;
import com.jakewharton.nineoldandroids.sample.pathanimation.PathPoint;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.Debug;

public class BubbleAnimation implements View.OnTouchListener {
    private static final float BUBBLE_START_SCALE = 0.5f;
    private static final int BUBBLE_ANIMATION_DURATION = 1000;
    private static final int BUBBLE_END_ANIMATION_DURATION = 500;
    /**
     * Raw sound resource played when the entry animation ends.
     */
    private static final int BUBBLE_DING = R.raw.ding2;
    /**
     * Null until goBubble wraps the bubble TextView; both property setters depend on it.
     */
    private AnimatorProxy mButtonProxy;
    private View bubbleBackground;
    private String text;
    private ViewGroup container;
    /**
     * Target translation as [x, y], in pixels, relative to the bubble's laid-out position; read
     * only by createBubbleEndPath.
     */
    private int[] endLocation;
    private Context context;
    private int iconDrawable;
    private OnBubbleDisappearListener onBubbleDisappearListener;

    public BubbleAnimation(OnBubbleDisappearListener onBubbleDisappearListener, Context context, ViewGroup container, int iconDrawable, String text, int[] endLocation) {
        this.onBubbleDisappearListener = onBubbleDisappearListener;
        this.context = context;
        this.container = container;
        this.iconDrawable = iconDrawable;
        this.text = text;
        this.endLocation = endLocation;
    }

    public void show(int delay) {
        // A Handler created this way binds to the calling thread's Looper, so show must be called
        // on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goBubble();
            }
        }, delay);
    }

    private void goBubble() {

        // Initialize views
        bubbleBackground = LayoutInflater.from(context).inflate(R.layout.bubble, container, false);

        // The listener sits on the whole inflated layout, so a release anywhere on the bubble
        // dismisses it.
        bubbleBackground.setOnTouchListener(this);

        // The view is inflated with attachToRoot false so it gets the container's layout params,
        // and is then added here explicitly.
        container.addView(bubbleBackground);

        TextView bubble = (TextView) bubbleBackground.findViewById(R.id.bubble);
        bubble.setBackgroundResource(iconDrawable);
        bubble.setText(text);
        mButtonProxy = AnimatorProxy.wrap(bubble);

        // Construct our animation paths
        AnimatorPath path = createBubbleStartPath();

        // Set up the animation
        ObjectAnimator bouncer = ObjectAnimator.ofObject(this, "buttonLoc",
                new PathEvaluator(), path.getPoints().toArray());
        ObjectAnimator scaler = ObjectAnimator.ofFloat(this, "buttonScale",
                BUBBLE_START_SCALE, 1f);

        AnimatorSet animSet = new AnimatorSet();
        bouncer.setDuration(BUBBLE_ANIMATION_DURATION);
        scaler.setDuration(BUBBLE_ANIMATION_DURATION);
        animSet.setDuration(BUBBLE_ANIMATION_DURATION);
        // Movement and scaling run in parallel. The set's duration is also applied to each child,
        // so all three values must agree.
        animSet.playTogether(bouncer, scaler);
        // The sound plays only after the entry animation has finished.
        animSet.addListener(new OnStartAnimationListener());
        animSet.start();
    }

    /**
     * Called by the animator on every frame with the evaluated path point. The coordinates become
     * translation offsets, not layout positions.
     */
    public void setButtonLoc(PathPoint newLoc) {
        mButtonProxy.setTranslationX(newLoc.mX);
        mButtonProxy.setTranslationY(newLoc.mY);
    }

    public void setButtonScale(float scale) {
        mButtonProxy.setScaleX(scale);
        mButtonProxy.setScaleY(scale);
    }

    private AnimatorPath createBubbleStartPath() {
        // Construct our animation paths
        AnimatorPath path = new AnimatorPath();
        path.moveTo(0, 0);
        int parentWidth = container.getWidth();
        int parentHeight = container.getHeight();
        // Builds a cubic curve from (0,0) through control points (0, h/2) and (w/4, 3h/4) to (w/2,
        // h/2). For a 400x801 container, the integer division gives controls (0,400) and
        // (100,600), ending at (200,400). Sizes are read when goBubble runs, so an unmeasured
        // container puts every point at 0.
        path.curveTo(0, parentHeight / 2, parentWidth / 4, parentHeight / 4 * 3, parentWidth / 2, parentHeight / 2);
        return path;
    }

    private AnimatorPath createBubbleEndPath() {
        // Construct our animation paths
        AnimatorPath path = new AnimatorPath();
        int parentWidth = container.getWidth();
        int parentHeight = container.getHeight();
        // Begins where the entry path ended, which holds only if the container size has not
        // changed since then.
        path.moveTo(parentWidth / 2, parentHeight / 2);
        path.lineTo(endLocation[0], endLocation[1]);
        return path;
    }

    private void goAwayBubble() {

        // Detaching the listener stops further releases from starting a second exit animation on
        // the same bubble.
        bubbleBackground.setOnTouchListener(null);

        // Construct our animation paths
        AnimatorPath path = createBubbleEndPath();

        // Set up the animation
        ObjectAnimator bouncer = ObjectAnimator.ofObject(this, "buttonLoc",
                new PathEvaluator(), path.getPoints().toArray());
        ObjectAnimator scaler = ObjectAnimator.ofFloat(this, "buttonScale",
                1f, BUBBLE_START_SCALE);

        AnimatorSet animSet = new AnimatorSet();
        bouncer.setDuration(BUBBLE_END_ANIMATION_DURATION);
        scaler.setDuration(BUBBLE_END_ANIMATION_DURATION);
        animSet.setDuration(BUBBLE_END_ANIMATION_DURATION);
        animSet.playTogether(bouncer, scaler);
        animSet.addListener(new OnEndAnimationListener());
        animSet.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Debug.debug("touch: " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_UP)
            goAwayBubble();
        // Every event is consumed so that the gesture's ACTION_UP keeps arriving here; only
        // ACTION_UP starts the exit.
        return true;
    }

    private class OnEndAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The bubble is removed before the listener is notified, so the listener sees the
            // container without it.
            container.removeView(bubbleBackground);
            container.invalidate();
            if (onBubbleDisappearListener != null)
                onBubbleDisappearListener.onBubbleDisappear();
        }
    }

    private class OnStartAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Each finished entry creates its own player, which releases itself once playback
            // completes.
            final MediaPlayer mp = MediaPlayer.create(context, BUBBLE_DING);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        }
    }

    public interface OnBubbleDisappearListener {
        public void onBubbleDisappear();
    }
}
