/*
 * Form row with a typed text field whose input type and hint come from the FormView XML
 * attributes. The inherited label has weight 1 and the field weight 3, so the field gets three
 * quarters of the row width; getText and setText go straight to the field.
 */
package pl.norroria.hop2shop.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.StaticTools;

public class EditTextFormView extends FormView {
	
	private EditText editText;
	
	public EditTextFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView);
		
		editText = new EditText(context);
		editText.setTextAppearance(context, R.style.TextAppearance);
		editText.setPadding(StaticTools.dpToPx(context.getResources(), 10), 0, 0, 0);
		editText.setBackgroundResource(R.drawable.inputfileld);
		// A missing InputType attribute yields 0, the platform's TYPE_NULL input type.
		int inputType = a.getInt(R.styleable.FormView_InputType, 0);
		editText.setInputType(inputType);
		editText.setTypeface(Typeface.SANS_SERIF);
		String hint = a.getString(R.styleable.FormView_Hint);
		editText.setHint(hint);
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3f);
		addView(editText, lp);
		
		a.recycle();
	}

	@Override
	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public void setText(String text) {
		editText.setText(text);		
	}
	
	public EditText getEditText() {
		return editText;
	}
}
