/*
 * Contract for an indicator bound to a ViewPager; since it is itself a page change listener, it
 * can receive the pager's page events.
 */
package com.viewpagerindicator;

public interface MyPageIndicator extends android.support.v4.view.duplicate.ViewPager.OnPageChangeListener {
	void setViewPager(android.support.v4.view.duplicate.ViewPager view);
    void setViewPager(android.support.v4.view.duplicate.ViewPager view, int initialPosition);
    void notifyDataSetChanged();

    void setCurrentItem(int item);
    void setOnPageChangeListener(android.support.v4.view.duplicate.ViewPager.OnPageChangeListener listener);
}
