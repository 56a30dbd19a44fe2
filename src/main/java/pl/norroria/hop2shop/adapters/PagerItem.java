/*
 * Decides which action a touch at screen point (rawX, rawY) triggers on a pager item. Each
 * BoundsGetter pairs a weakly held view with an action code and tests the point against that
 * view's current window bounds. getActionOnClick asks the registered getters in turn. Jackson
 * skips the getter list when the item is serialized.
 */
package pl.norroria.hop2shop.adapters;

import android.graphics.RectF;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import pl.norroria.lib.Debug;

public class PagerItem {
	public static final int NO_ACTION = -1;
	public static final int ACTION1 = 1;
	public static final int ACTION2 = 2;

	@JsonIgnore
	private List<BoundsGetter>	boundGetters;
	
	public PagerItem() {
		boundGetters = new LinkedList<PagerItem.BoundsGetter>();
	}
	
	public static class BoundsGetter{
		/**
		 * Weak so that a registration does not keep a detached view alive; once the view is
		 * collected, this getter answers NO_ACTION.
		 */
		private WeakReference<View> weakReferenceToView;
		private int[] location = new int[2];
		private RectF rect =  new RectF();
		private int action;
		public BoundsGetter(View v, int action){
			Debug.debug("getActionOnClick new BoundsGetter v = "+ (v != null) + " this: "+this);
			this.weakReferenceToView = new WeakReference<View>(v);
			this.action = action;
		}
		int getAction(float rawX, float rawY){
			View v = weakReferenceToView.get();
			Debug.debug("getActionOnClick v = "+ (v != null) + " this: "+this + " v has parent ? "+ (v != null && v.getParent() != null) + " getRootView ? " + (v != null ? v.getRootView() : null));
			
			if(v == null){
				return NO_ACTION;
			}
			// Bounds are rebuilt on every call because the view may have moved since it was
			// registered. For example, a 50x40 view at (100, 200) gives [100, 200, 150, 240], and
			// the point (120, 210) falls inside.
			v.getLocationInWindow(location);
			rect.left = location[0];
			rect.right = rect.left + v.getWidth();
			rect.top = location[1];
			rect.bottom = rect.top + v.getHeight();
			Debug.debug("getActionOnClick getLocationInWindow: " + rect + " raw: "+rawX+", "+rawY);
			if(rect.contains(rawX,rawY)){
				return action;
			}else { 
				return NO_ACTION;
			}
			
		}
	}
	
	@JsonIgnore
	public void addBoundsGetter(BoundsGetter boundGetter){
		this.boundGetters.add(boundGetter);
	}
	
	@JsonIgnore
	public List<BoundsGetter> getBoundGetters(){
		return this.boundGetters;
	}

	@JsonIgnore
	public void setBoundGetters(List<BoundsGetter> boundGetters){
		this.boundGetters = boundGetters;
	}

	@JsonIgnore
	public void clearBoundsGetters(){
		this.boundGetters.clear();
	}
	
	@JsonIgnore
	public int getActionOnClick(float rawX, float rawY) {
		int action = NO_ACTION;
		Debug.debug("getActionOnClick: boundGetters.size() = "+this.boundGetters.size());
		// Walks from the last registration back, so when bounds overlap the most recently added
		// getter wins. It stops at the first hit and otherwise returns NO_ACTION, which is also
		// the result for an empty list.
		for(int i = this.boundGetters.size() - 1; i >= 0; --i){
			Debug.debug("getActionOnClick: boundGetters "+i+" action = "+this.boundGetters.get(i).action);
			action = this.boundGetters.get(i).getAction(rawX, rawY);
			if(action != NO_ACTION){
				break;
			}
		}
		return action;
	}

	
}
