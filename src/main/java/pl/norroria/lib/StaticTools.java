/*
 * Two small helpers: converting dp to pixels and checking the format of an email address.
 */
package pl.norroria.lib;

import android.content.res.Resources;
import android.util.Patterns;
import android.util.TypedValue;

public class StaticTools {

	/**
	 * Rounds to whole pixels, so 30 dp at density 2 gives 60.
	 */
	public static int dpToPx(Resources resources, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
	}

	public static boolean validateEmail(String email) {
		// Null gives false rather than an exception, and the whole string has to match Android's
		// EMAIL_ADDRESS pattern.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
