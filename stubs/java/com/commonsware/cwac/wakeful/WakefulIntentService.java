/*
 * Stand-in for CommonsWare's cwac-wakeful WakefulIntentService, which no repository serves. Sending work
 * takes a partial wake lock and starts the service; the IntentService's worker thread runs
 * doWakefulWork and then lets the lock go, so the device stays awake until the work is done.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

	private static PowerManager.WakeLock lock;

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	public static void sendWakefulWork(Context context, Class<?> service) {
		getLock(context).acquire();
		context.startService(new Intent(context, service));
	}

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			// counted: one acquire per sent intent, one release per handled intent
			lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakefulIntentService");
			lock.setReferenceCounted(true);
		}
		return lock;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock wakeLock = getLock(this);
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
