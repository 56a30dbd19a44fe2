/*
 * Stand-in for the Parse SDK's PushService (push service). No pushes arrive here; it only keeps the
 * activity a push would open.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {

	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
