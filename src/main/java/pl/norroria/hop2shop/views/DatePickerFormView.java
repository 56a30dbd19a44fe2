/*
 * Form row whose value is a date chosen from a dialog rather than typed. Tapping the text opens a
 * picker seeded with the last chosen date. Picking a date stores its parts and writes it as year,
 * month and day joined by dashes. The datePicker field holds the open dialog, so a tap while it is
 * shown opens no second one; it is cleared on date set and on dismiss.
 */
package pl.norroria.hop2shop.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.DatePickerExtendedDialog;
import pl.norroria.lib.StaticTools;
import pl.norroria.lib.StrLib;

public class DatePickerFormView extends FormView implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener {

	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	private TextView dateText;
	private DatePickerExtendedDialog datePicker;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	private Context context;
	
	public DatePickerFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView);
		
		dateText = new TextView(context);
		dateText.setTextAppearance(context, R.style.TextAppearance);
		dateText.setBackgroundResource(R.drawable.inputfileld);
		dateText.setGravity(Gravity.CENTER_VERTICAL);
		dateText.setPadding(StaticTools.dpToPx(context.getResources(), 10), 0, 0, 0);
		dateText.setOnClickListener(this);
		
		Calendar c = Calendar.getInstance();
		
		// The picker starts on today's day and month twenty years back; the text itself stays
		// empty until a date is picked.
		c.add(Calendar.YEAR, -20);
		year = c.get(Calendar.YEAR);
		monthOfYear = c.get(Calendar.MONTH);
		dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 3f);
		addView(dateText, lp);	
		
		a.recycle();
	}

	@Override
	public String getText() {
		return dateText.getText().toString();
	}

	@Override
	public void setText(String text) {
		// Only the shown text changes here; the picker still opens on the stored year, month and
		// day, which only onDateSet updates.
		dateText.setText(text);
	}

	@Override
	public void onClick(View v) {
		showDataPicker(year, monthOfYear, dayOfMonth);
	}
	
	private void showDataPicker(int year, int monthOfYear, int dayOfMonth) {
		// A non-null datePicker means a dialog is already open, so the tap does nothing.
		if(datePicker == null) {
			datePicker = new DatePickerExtendedDialog(context, this, year, monthOfYear, dayOfMonth);
			datePicker.setOnDismissListener(this);
			datePicker.setTitle(R.string.reg_2things_pick_date);
			datePicker.show();
		}
	}
	
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		datePicker = null;
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
		// Calendar months count from 0, hence the +1: monthOfYear 0 is written as month 1.
		setText(year + "-" + StrLib.addLeadingZero(monthOfYear+1, 2) + "-" + StrLib.addLeadingZero(dayOfMonth, 2));
	}
	
	public void onDismiss(DialogInterface dialog) {
		// Clears the field only when the dismissed dialog is the current one; after onDateSet has
		// already nulled it, a later dismiss changes nothing.
		if(dialog == datePicker)
			datePicker = null;
	}
}
