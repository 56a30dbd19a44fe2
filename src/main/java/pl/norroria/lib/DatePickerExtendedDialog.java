/*
 * Passes its arguments straight to DatePickerDialog and adds nothing; monthOfYear counts from 0
 * there.
 */
package pl.norroria.lib;

import android.app.DatePickerDialog;
import android.content.Context;

public class DatePickerExtendedDialog extends DatePickerDialog {

	public DatePickerExtendedDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
