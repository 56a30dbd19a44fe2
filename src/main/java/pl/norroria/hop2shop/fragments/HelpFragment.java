/*
 * Shows a swipeable series of sixteen help images with a page indicator. onCreateView inflates the
 * screen, puts an adapter over the image ids on the pager and links the indicator to it; the
 * adapter makes one image view per page as the pager asks for it.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.duplicate.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewpagerindicator.MyCirclePageIndicator;

import java.util.ArrayList;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class HelpFragment extends H2SFragment {

	private ViewPager viewPager;

	public static H2SFragment getInstance() {
		return new HelpFragment();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help_screen, container, false);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}

	private void connectUIReferences(final View v) {
		viewPager = (ViewPager) v.findViewById(R.id.viewpager);
	}

	private void setListeners(final View v) {
		// The adapter is set before the indicator is linked, so the indicator sees the pager's
		// pages when it attaches.
		viewPager.setAdapter(new HelpAdapter(LayoutInflater.from(getActivity()), getHelp()));
		MyCirclePageIndicator indicator = (MyCirclePageIndicator) v.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}

	private ArrayList<Integer> getHelp() {
		// The order of the ids is the order of the pages.
		ArrayList<Integer> imageIds = new ArrayList<Integer>(10);
		imageIds.add(R.drawable.help00);
		imageIds.add(R.drawable.help01);
		imageIds.add(R.drawable.help02);
		imageIds.add(R.drawable.help03);
		imageIds.add(R.drawable.help04);
		imageIds.add(R.drawable.help05);
		imageIds.add(R.drawable.help06);
		imageIds.add(R.drawable.help07);
		imageIds.add(R.drawable.help08);
		imageIds.add(R.drawable.help09);
		imageIds.add(R.drawable.help10);
		imageIds.add(R.drawable.help11);
		imageIds.add(R.drawable.help12);
		imageIds.add(R.drawable.help13);
		imageIds.add(R.drawable.help14);
		imageIds.add(R.drawable.help15);
		return imageIds;
	}

	/**
	 * Serves pages straight from the resource id list, using each page's view as its own key.
	 */
	private class HelpAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private ArrayList<Integer> imagesIds;

		public HelpAdapter(LayoutInflater inflater, ArrayList<Integer> imagesIds) {
			this.inflater = inflater;
			this.imagesIds = imagesIds;
		}

		@Override
		public int getCount() {
			return imagesIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The inflated root is cast to ImageView, so the help_image layout must have an
			// ImageView root; the view is added to the pager before being returned as its key.
			View v = inflater.inflate(R.layout.help_image, container, false);
			((ImageView) v).setImageResource(imagesIds.get(position));
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the page view lets the pager drop pages that move out of its range.
			container.removeView((View) object);
		}
	}
}
