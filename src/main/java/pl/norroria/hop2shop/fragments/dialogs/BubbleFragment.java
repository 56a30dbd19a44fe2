/*
 * Shows a full-screen transparent dialog in which a score bubble flies in along a curve while
 * growing. On a tap it flies to a given screen point, shrinking and fading, and then the dialog
 * closes and the target fragment gets the player's points. ObjectAnimator drives the bubble by
 * property name through setButtonLoc, setButtonScale and setButtonAlpha, which write to an
 * AnimatorProxy wrapped around the bubble. The hasEntered and isGoingAway flags let the entry and
 * the exit each start at most once per instance. A ding plays when the entry ends, if the sound
 * setting is on.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jakewharton.nineoldandroids.sample.pathanimation.AnimatorPath;
import com.jakewharton.nineoldandroids.sample.pathanimation.PathEvaluator;
import com.jakewharton.nineoldandroids.sample.pathanimation.PathPoint;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.views.ScoreIco;
import pl.norroria.lib.Debug;

public class BubbleFragment extends DialogFragment implements View.OnTouchListener {
	
	private static final int BUBBLE_DING = R.raw.ding2;
	
	/**
	 * Target point from the arguments; createBubbleEndPath subtracts half the bubble's size, so
	 * the bubble's centre is aimed at this point.
	 */
	private int[] endLocation;
    /**
     * The entry grows from 0.1 to full size over 1000 ms; the exit shrinks from 1 to 0.01 and
     * fades out over 500 ms.
     */
    private static final float BUBBLE_START_SCALE = .1f;
    private static final int BUBBLE_ANIMATION_DURATION = 1000;
    private static final int BUBBLE_END_ANIMATION_DURATION = 500;
    private static final float BUBBLE_END_SCALE = .01f;
    /**
     * Wrapped in onCreateView; every property setter writes through it, so it must exist before
     * any animation starts.
     */
    private AnimatorProxy mButtonProxy;
    private ScoreIco bubble;
    private Bundle args;
    /**
     * Set on the first ACTION_UP, so later touches cannot start the exit a second time.
     */
    private boolean isGoingAway;
    /**
     * Set by the first onResume, so a later one (screen off and on) doesn't fly the bubble in again.
     */
    private boolean hasEntered;
    /**
     * Returned unchanged to the target fragment in the result Intent.
     */
    private int playerPoints;

    public static DialogFragment getInstance(int[] endLocation, String bigText, String smallText, int playerPoints) {
        DialogFragment f = new BubbleFragment();
        Bundle args = new Bundle();
        args.putIntArray("endLocation", endLocation);
        args.putString("bigText", bigText);
        args.putString("smallText", smallText);
        args.putInt("playerPoints", playerPoints);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	endLocation = getArguments().getIntArray("endLocation");
    	playerPoints = getArguments().getInt("playerPoints");

        // A full-screen no-title theme in place of a dialog theme gives the bubble the whole
        // screen to move across.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	View v = inflater.inflate(R.layout.bubble, container, false);
        
        v.setOnTouchListener(this);
        
		bubble = (ScoreIco)v.findViewById(R.id.bubble);
		args = getArguments();
		bubble.setText(args.getString("bigText"), args.getString("smallText"));
		mButtonProxy = AnimatorProxy.wrap(bubble);
                
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (hasEntered) {
    		return;
    	}
    	hasEntered = true;
    	// Posting defers the path until after layout, when getView() has its measured width and
    	// height; at onResume they can still be 0, which would squash the curve into the top-left
    	// corner.
    	getView().post(new Runnable() {

			public void run() {
				// The dialog can be gone by the time this runs; then there is nothing to animate.
				Activity activity = getActivity();
				if(activity == null) {
					Debug.error("onTouch getActivity() returns null!");
					return;
				} else {
					Debug.error("onTouch getActivity() returns Activity!");
				}
				AnimatorPath path = createBubbleStartPath(getView(), bubble);

				// The name "buttonLoc" resolves to setButtonLoc, and PathEvaluator interpolates
				// between the path's points.
				ObjectAnimator moveAnimator = ObjectAnimator.ofObject(BubbleFragment.this,
				        "buttonLoc", new PathEvaluator(), path.getPoints().toArray());
				ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(BubbleFragment.this, 
						"buttonScale", BUBBLE_START_SCALE, 1f);

				AnimatorSet set = new AnimatorSet();

				moveAnimator.setDuration(BUBBLE_ANIMATION_DURATION);
				scaleAnimator.setDuration(BUBBLE_ANIMATION_DURATION);
				
				// The set's duration is applied to every child animator it plays.
				set.setDuration(BUBBLE_ANIMATION_DURATION);
				set.playTogether(moveAnimator, scaleAnimator);
				
				// The ding plays when the entry animation ends.
				set.addListener(new OnStartAnimationListener((H2SApp)activity.getApplication()));
				set.start();
			}
    		
    	});
    }

    /**
     * Values are translations, so they are offsets from the bubble's laid-out position.
     */
    public void setButtonLoc(PathPoint newLoc) {
        mButtonProxy.setTranslationX(newLoc.mX);
        mButtonProxy.setTranslationY(newLoc.mY);
    }

    public void setButtonScale(float scale) {
		mButtonProxy.setScaleX(scale);
		mButtonProxy.setScaleY(scale);
    }
    
    public void setButtonAlpha(float alpha) {
		mButtonProxy.setAlpha(alpha);
    }

    /**
     * The curve starts with the bubble offset by half its drawable size up and left and ends at
     * 51% of the width and 65% of the height. For a 1000x2000 container and a 200x200 drawable
     * this gives start (-100,-100), second control point (100,900) and end (410,1200). The first
     * control point equals the start point.
     */
    private AnimatorPath createBubbleStartPath(View container, ScoreIco bubble) {
        AnimatorPath path = new AnimatorPath();
        int parentWidth = container.getWidth();
        int parentHeight = container.getHeight();
        Drawable d = bubble.getBackground();
        path.moveTo(0 - d.getIntrinsicWidth()/2, 0 - d.getIntrinsicHeight()/2);
        path.curveTo(0 - d.getIntrinsicWidth()/2, 0 - d.getIntrinsicHeight()/2,
        		parentWidth*10/100 - d.getIntrinsicWidth()/2, parentHeight*50/100 - d.getIntrinsicHeight()/2,
        		parentWidth*51/100 - d.getIntrinsicWidth()/2, parentHeight*65/100 - d.getIntrinsicHeight()/2);
        return path;
    }
    
    private AnimatorPath createBubbleEndPath(ScoreIco bubble) {
        AnimatorPath path = new AnimatorPath();
        // The path runs from the proxy's reported X and Y to endLocation less half the bubble's
        // measured width and height.
        path.moveTo(mButtonProxy.getX(), mButtonProxy.getY());
        path.lineTo(endLocation[0]-bubble.getWidth()/2, endLocation[1]-bubble.getHeight()/2);
        return path;
    }

    private void goAwayBubble() {
        AnimatorPath path = createBubbleEndPath(bubble);
        ObjectAnimator moveAnimator = ObjectAnimator.ofObject(BubbleFragment.this,
		        "buttonLoc", new PathEvaluator(), path.getPoints().toArray());
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(BubbleFragment.this, 
				"buttonScale", 1f, BUBBLE_END_SCALE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(BubbleFragment.this, 
				"buttonAlpha", 1f, .0f);
		AnimatorSet set = new AnimatorSet();

		moveAnimator.setDuration(BUBBLE_END_ANIMATION_DURATION);
		scaleAnimator.setDuration(BUBBLE_END_ANIMATION_DURATION);
		alphaAnimator.setDuration(BUBBLE_END_ANIMATION_DURATION);
		
		set.setDuration(BUBBLE_END_ANIMATION_DURATION);
		set.playTogether(moveAnimator, scaleAnimator, alphaAnimator);
		
		set.addListener(new OnEndAnimationListener());
		set.start();
    }
    
	/**
	 * Every touch is consumed. The first ACTION_UP starts the exit, even if the entry animation is
	 * still running.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if(!isGoingAway) {
			if(event.getAction()==MotionEvent.ACTION_UP) {
				isGoingAway = true;
				goAwayBubble();
			}
		}
		return true;
	}
	
	private class OnEndAnimationListener extends AnimatorListenerAdapter {
	
		@Override
	    public void onAnimationEnd(Animator animation) {
	        // Dismissal leads to onDismiss, which sends the result, so the target hears only after
	        // the bubble has gone.
	        dismiss();
	    }
		
	}
	
	private class OnStartAnimationListener extends AnimatorListenerAdapter {
		
		private H2SApp context;
		
		public OnStartAnimationListener(H2SApp context) {
			super();
			this.context = context;
		}
	
		@Override
	    public void onAnimationEnd(Animator animation) {
			// Each ding creates its own MediaPlayer, and the completion listener releases it once
			// playback ends.
			if(context.getSetting("settings_sound")) {
				MediaPlayer mp = MediaPlayer.create(context, BUBBLE_DING);  
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
					public void onCompletion(MediaPlayer mp) {  
						mp.release();  
					}
				});
				mp.start();
			}
	    }
		
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    	
    	// The target is optional. Any dismissal, a back press included, sends RESULT_OK with the
    	// points when a target is set.
    	if (getTargetFragment() != null) {
    		Intent data = new Intent();
    		data.putExtra("playerPoints", playerPoints);
    		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    	}
    }
}
