/*
 * Swaps two views with vertical slides. viewToHide slides down by its own height over 500 ms and
 * is then set GONE. viewToShow is then made visible and slides up from one own height below into
 * place. finishListener, if given, is called when the show slide ends. The two setters apply a
 * PathPoint or a scale through mButtonProxy.
 */
package pl.norroria.hop2shop.tools;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jakewharton.nineoldandroids.sample.pathanimation.PathPoint;
import com.nineoldandroids.view.animation.AnimatorProxy;

public class DrawerAnimation {
    private static final int SHOW_ANIMATION_DURATION = 500;
    private static final int HIDE_ANIMATION_DURATION = 500;
    private View viewToHide;
    private View viewToShow;
    private AnimatorProxy mButtonProxy;

    public DrawerAnimation(View viewToHide, View viewToShow) {
        this.viewToHide = viewToHide;
        this.viewToShow = viewToShow;
    }

    public void show(final Animation.AnimationListener finishListener) {

        // Y goes from 0 to 1 of the view's own height, so the view moves straight down by its full
        // height; X stays put.
        TranslateAnimation hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                // View animations leave the real position unchanged, so the view is hidden here to
                // stop it from reappearing in place.
                DrawerAnimation.this.viewToHide.setVisibility(View.GONE);
                // Starts one own height below the final position and ends at the laid-out
                // position.
                TranslateAnimation showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // The caller receives the show animation, not the hide animation.
                        if (finishListener != null)
                            finishListener.onAnimationEnd(animation);
                    }
                });
                // The view must be visible before the animation starts, or the slide is not drawn.
                DrawerAnimation.this.viewToShow.setVisibility(View.VISIBLE);
                showAnimation.setDuration(SHOW_ANIMATION_DURATION);
                showAnimation.setInterpolator(new AccelerateInterpolator());
                DrawerAnimation.this.viewToShow.startAnimation(showAnimation);

            }
        });

        hideAnimation.setDuration(HIDE_ANIMATION_DURATION);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        viewToHide.startAnimation(hideAnimation);
    }

    /**
     * Uses the point's coordinates as translation offsets on the proxied view.
     */
    public void setButtonLoc(PathPoint newLoc) {
        mButtonProxy.setTranslationX(newLoc.mX);
        mButtonProxy.setTranslationY(newLoc.mY);
    }

    /**
     * Scales the proxied view uniformly on both axes.
     */
    public void setButtonScale(float scale) {
        mButtonProxy.setScaleX(scale);
        mButtonProxy.setScaleY(scale);
    }
}
