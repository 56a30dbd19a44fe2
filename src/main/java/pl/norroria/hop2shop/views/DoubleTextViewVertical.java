/*
 * Vertical two-text block: the first text above the second, each given half the height through
 * equal weights. The first text sits at the bottom of its half and the second at the top of its
 * half, so the two meet at the middle, both centred horizontally.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.norroria.hop2shop.R;

public class DoubleTextViewVertical extends LinearLayout {
	
	private static final String TAG = "DoubleTextView";
	private TextView first;
	private TextView second;
	
	public DoubleTextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);
		
		first = new TextView(context);
		first.setTextAppearance(context, a.getResourceId(R.styleable.DoubleTextView_firstTextAppearance, R.style.TextAppearance_Large_Pink));
		first.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		String text = a.getString(R.styleable.DoubleTextView_firstText);
		first.setText(text);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		addView(first, lp);
		
		second = new TextView(context);
		second.setTextAppearance(context, a.getResourceId(R.styleable.DoubleTextView_secondTextAppearance, R.style.TextAppearance_Pink));
		second.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		text = a.getString(R.styleable.DoubleTextView_secondText);
		second.setText(text);
		// The right drawable is attached to the second text instead of being a separate view; a
		// missing attribute passes null, which shows no drawable.
		second.setCompoundDrawablesWithIntrinsicBounds(null, null, a.getDrawable(R.styleable.DoubleTextView_secondRightDrawable), null);
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
		addView(second, lp1);
		
		a.recycle();
	}
	
	public TextView getFirst() {
		return first;
	}
	
	public TextView getSecond() {
		return second;
	}

}
