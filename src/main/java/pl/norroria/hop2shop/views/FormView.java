/*
 * Abstract base for a labelled form row: it adds a right-aligned label from the FormView Label
 * attribute, and subclasses append their input after it and expose its value through getText and
 * setText.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.StaticTools;

public abstract class FormView extends LinearLayout {

	private static final String TAG = "FormView";
	
	public FormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TextView tv = new TextView(context);
		tv.setTextAppearance(context, R.style.TextAppearance);
		tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView);
		
		String text = a.getString(R.styleable.FormView_Label);
		tv.setText(text);
		
		// Width 0 with weight 1 sizes the label against the input's weight, 5dp before it.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);		
		lp.rightMargin = StaticTools.dpToPx(context.getResources(), 5);
		addView(tv, lp);
		
		a.recycle();
	}

	public abstract String getText();
	public abstract void setText(String text);
	
}
