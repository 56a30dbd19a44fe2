/*
 * Subclasses supply bindView for the one-time setup of a new row and setupView for filling it per
 * item. getView picks which to call by whether it was handed a recycled view.
 */
package pl.norroria.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter over an ArrayList: each new row view is inflated from layoutResId and handed once to
 * bindView, and every shown row goes to setupView with its item.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<T> items;
	private int layoutResId;

	public MyBaseAdapter(Context context, ArrayList<T> items, int layoutResId) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, and getCount reads its size on every call. Changes the
		// caller makes show up after notifyDataSetChanged.
		this.items = items;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when it moves in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated view goes to bindView; a recycled view keeps what bindView
		// attached to it earlier.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			bindView(convertView);
		}
		// An out-of-range position yields a null item here, and setupView receives it as is.
		setupView(convertView, getItem(position));
		return convertView;
	}

	/**
	 * Called once for each newly inflated row view, e.g. to attach its view holder.
	 */
	protected abstract void bindView(View v);

	protected abstract void setupView(View v, T item);
}
