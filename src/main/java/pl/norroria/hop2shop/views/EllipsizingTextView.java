/*
 * Sets single line and end ellipsizing in its only constructor. That constructor takes just a
 * Context, so the view is built from code, not inflated from XML.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A one-line TextView that ends text too long for its width with "…".
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
