/*
 * Form field backed by a Spinner, which is added into this layout as a weighted child. The text
 * read or written is the selected adapter item's string form.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.StaticTools;

public class SpinnerFormView extends FormView{
	private Spinner spinner;
	public SpinnerFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.FormView);

        spinner = new Spinner(context);
        spinner.setBackgroundResource(R.drawable.inputfileld);
        spinner.setPadding(StaticTools.dpToPx(context.getResources(), 10), 0, 0, 0);

        // Zero width with weight 3 lets the spinner's width come from its share of the row's total
        // weight.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3f);
        addView(spinner, lp);

        ar.recycle(); 
    }
	@Override
	public String getText() {
		// Returns toString of the current selection, so a selection must exist.
		return spinner.getSelectedItem().toString();
	}
	@Override
	public void setText(String text) {
		int count = spinner.getCount();
		// Selects the first adapter item that equals the text, compared with the item's own
		// equals. With no match, or an empty adapter, the position stays 0.
		int position = 0;
		SpinnerAdapter sa = spinner.getAdapter();
		for(int i = 0; i<count; i++)
			if(sa.getItem(i).equals(text)) {
				position = i;
				break;
			}
		spinner.setSelection(position);
	}
	public void setAdapter(SpinnerAdapter adapter) {
		spinner.setAdapter(adapter);
	}
	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener onItemSelectedListener) {
		spinner.setOnItemSelectedListener(onItemSelectedListener);
	}
	public void setSelection(int position) {
		spinner.setSelection(position);
	}
	public Spinner getSpinner() {
		return spinner;
	}
}
