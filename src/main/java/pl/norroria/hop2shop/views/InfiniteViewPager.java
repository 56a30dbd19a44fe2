/*
 * Makes a ViewPager appear to scroll endlessly by presenting three copies of the real pages and
 * jumping back to the middle copy whenever scrolling stops in an outer copy. The wrapping adapter
 * maps each virtual position to a real one with modulo and tells the wrapped adapter whether the
 * page is in the middle copy. The pager keeps its own page listener installed and forwards each
 * callback to the one set by callers. An external touch listener sees each event before the pager
 * does.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.duplicate.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class InfiniteViewPager extends ViewPager {

	private OnPageChangeListener innerOnPageChangeListener;
	private InfinitePagerAdapterWrapper pagerAdapter;
	private OnTouchListener onTouchListener;

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installs the internal listener through super, because the overridden setter only stores
		// the caller's listener for forwarding.
		super.setOnPageChangeListener(new InfinitePageListener());
	}

	public InfiniteViewPager(Context context) {
		super(context);
		super.setOnPageChangeListener(new InfinitePageListener());
	}

	public void setAdapter(WrappablePagerAdapter origin) {
		super.setAdapter((pagerAdapter = new InfinitePagerAdapterWrapper(origin)));
		// Starts on the first page of the middle copy, for example position 5 with five real
		// pages.
		setCurrentItem(pagerAdapter.getRealCount(), false);
	}

	/**
	 * The caller's listener never replaces the internal one; it is only stored and called from
	 * InfinitePageListener.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		innerOnPageChangeListener = listener;
	}

	private class InfinitePagerAdapterWrapper extends PagerAdapter {

		private WrappablePagerAdapter origin;

		public InfinitePagerAdapterWrapper(WrappablePagerAdapter origin) {
			this.origin = origin;
		}

		public int getCount() {
			return getRealCount() * 3;
		}

		public int getRealCount() {
			return origin.getCount();
		}

		public boolean isViewFromObject(View view, Object object) {
			return origin.isViewFromObject(view, object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			final int realCount = getRealCount();
			// Only positions in the middle copy are flagged real. With 4 pages, positions 4 to 7
			// are real, while 1 and 9 both map to real page 1 but are flagged false.
			final boolean real = (position >= realCount) && (position < realCount * 2);
			return origin.instantiateItem(container, position % realCount, real);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			origin.destroyItem(container, position % getRealCount(), object);
		}
	}

	public int getRealCurrentItem() {
		int position = getCurrentItem();
		// Positions 2, 7 and 12 with 5 items all give 2.
		return position % pagerAdapter.getRealCount();
	}

	private class InfinitePageListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			if (innerOnPageChangeListener != null) {
				innerOnPageChangeListener.onPageScrollStateChanged(state);
			}
			// pagerAdapter stays null until the WrappablePagerAdapter overload of setAdapter runs.
			// Until then the jump is skipped, but callbacks are still forwarded.
			if (pagerAdapter == null)
				return;
			// When scrolling settles in the first or last copy, the pager jumps by one copy length
			// to the same page in the middle, without animation. With 5 pages, page 3 becomes 8
			// and page 12 becomes 7. The caller's listener has already been told about the state
			// before this jump.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				final int page = getCurrentItem();
				if (page <= pagerAdapter.getRealCount() - 1) {
					setCurrentItem(pagerAdapter.getRealCount() + page, false);
				} else if (page >= pagerAdapter.getRealCount() * 2) {
					setCurrentItem(page - pagerAdapter.getRealCount(), false);
				}
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (innerOnPageChangeListener != null) {
				innerOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		/**
		 * Positions forwarded here are virtual, from 0 to three times the real count minus one;
		 * getRealCurrentItem converts the current one.
		 */
		public void onPageSelected(int position) {
			if (innerOnPageChangeListener != null) {
				innerOnPageChangeListener.onPageSelected(position);
			}
		}
	}

	public abstract static class WrappablePagerAdapter extends PagerAdapter {
		/**
		 * Implementations receive the real position and whether the page is in the middle copy;
		 * the two-argument overload throws, so this variant is the one to implement.
		 */
		public abstract Object instantiateItem(ViewGroup container, int position, boolean real);

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			throw new RuntimeException("use instantiateItem(ViewGroup container, int position, boolean real) instad");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handledByListener = false;
		if (onTouchListener != null) {
			handledByListener = onTouchListener.onTouch(this, ev);
		}
		// The pager always receives the event, even when the external listener reports it handled;
		// the result is true if either handled it.
		boolean handledByPager = super.dispatchTouchEvent(ev);
		return handledByListener || handledByPager;
	}

	public void setExternalOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

}
