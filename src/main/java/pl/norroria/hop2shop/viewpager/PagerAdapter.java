/*
 * Holds a circular position in a list and fills two page views with items through the abstract
 * setupView. In init, bindViewHolder first prepares each view once.
 */
package pl.norroria.hop2shop.viewpager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerAdapter<T> {
	private List<T> list;
	/**
	 * Index of the item on one page; the other page holds current + 1.
	 */
	private int current;

	public PagerAdapter() {
		list = new ArrayList<T>();
	}

	public PagerAdapter(List<T> list) {
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	// positions outside the list wrap around to the other end
	private T getItem(int position) {
		// Only one step of wrap-around is handled, which is enough since callers pass current or
		// current + 1; on an empty list every lookup throws IndexOutOfBoundsException.
		return (position < 0) ? list.get(list.size() - 1)
				: (position >= list.size()) ? list.get(0) : list.get(position);
	}

	public void init(View first, View second) {
		bindViewHolder(first);
		bindViewHolder(second);
		setupView(first, getItem(current));
		setupView(second, getItem(current + 1));

	}

	public void next(View next) {
		increment();
		// With 3 items and current 2, next wraps current to 0 and loads item 1 into the view.
		setupView(next, getItem(current + 1));
	}

	public void prev(View previous) {
		decrement();
		// With current 0, prev wraps to the last index and loads that item.
		setupView(previous, getItem(current));
	}

	private void increment() {
		current++;
		if (current >= getCount())
			current = 0;
	}

	private void decrement() {
		current--;
		if (current < 0)
			current = list.size() - 1;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	protected abstract void setupView(View view, T item);

	protected abstract void bindViewHolder(View view);
}
