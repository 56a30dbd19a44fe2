/*
 * Adapts the library's circle indicator to the MyPageIndicator interface by passing both
 * setViewPager overloads to the inherited methods.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The circle indicator for the duplicate ViewPager. That pager is a subclass of the support one, so the
 * library's indicator drives it unchanged.
 */
public class MyCirclePageIndicator extends CirclePageIndicator implements MyPageIndicator {

	public MyCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(android.support.v4.view.duplicate.ViewPager view) {
		// Forwarded as is; the superclass does all the wiring.
		super.setViewPager(view);
	}

	@Override
	public void setViewPager(android.support.v4.view.duplicate.ViewPager view, int initialPosition) {
		// initialPosition is passed on unchanged.
		super.setViewPager(view, initialPosition);
	}
}
