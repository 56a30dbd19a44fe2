/*
 * Stand-in for the Parse SDK's Parse (push service), which can't be had here. There is no push server
 * to reach, so initialising does nothing and cannot fail.
 */
package com.parse;

import android.content.Context;

public class Parse {

	public static void initialize(Context context, String applicationId, String clientKey) {
	}
}
