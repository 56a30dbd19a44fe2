/*
 * Horizontal row of a label text, a second text that takes the remaining width, and an optional
 * trailing icon, all set from DoubleTextView XML attributes. Texts and appearances come from the
 * styled attributes, with pink appearances as defaults when none is given. Callers reach both
 * texts through the getters to change them at runtime.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.StaticTools;

public class DoubleTextView extends LinearLayout {
	
	private static final String TAG = "DoubleTextView";
	private TextView first;
	private TextView second;
	
	public DoubleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Baseline alignment keeps both texts on one text baseline even when their appearances
		// give them different sizes.
		setBaselineAligned(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
		
		first = new TextView(context);
		first.setTextAppearance(context, a.getResourceId(R.styleable.DoubleTextView_firstTextAppearance, R.style.TextAppearance_Large_Pink));
		String text = a.getString(R.styleable.DoubleTextView_firstText);
		first.setText(text);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(first, lp);
		
		// Width 0 with weight 1 makes this text fill whatever width the first text and the icon
		// leave free.
		second = new EllipsizingTextView(context);
		second.setTextAppearance(context, a.getResourceId(R.styleable.DoubleTextView_secondTextAppearance, R.style.TextAppearance_Pink));
		second.setPadding(StaticTools.dpToPx(context.getResources(), 10), 0, 0, 0);
		text = a.getString(R.styleable.DoubleTextView_secondText);
		second.setText(text);
		LayoutParams lp1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		addView(second, lp1);
		
		Drawable rightDrawable = a.getDrawable(R.styleable.DoubleTextView_secondRightDrawable);
		// The icon is added only when the attribute is set; without it the second text runs to the
		// row's right edge.
		if(rightDrawable != null) {
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(rightDrawable);
			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(imageView, lp2);
			
		}
		
		a.recycle();
	}
	
	public TextView getFirst() {
		return first;
	}
	
	public TextView getSecond() {
		return second;
	}

}
