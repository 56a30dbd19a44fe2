/*
 * Sends requests to AlarmService to schedule an absent reminder fourteen days ahead, and to cancel
 * both its shown notification and its pending alarm. The work goes through the service rather than
 * calling AlarmManager here.
 */
package pl.norroria.hop2shop.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import pl.norroria.hop2shop.R;

public class H2SAlarmManager {
	private static final int	ID_ABSENT_ALARM = 1;
	
	/**
	 * 1000*60*60*24*14 = 1,209,600,000 ms, which still fits in an int.
	 */
	public static final int	ABSENT_PERIOD_TO_PERFORM_NOTIFICATION = 1000 * 60 * 60 * 24 * 14;
	
	
	public static void startAbsentAlarm(final Context context){
		String title = context.getString(R.string.notification_absent_title);
		String message = context.getString(R.string.notification_absent_message);
		long time = System.currentTimeMillis() + ABSENT_PERIOD_TO_PERFORM_NOTIFICATION;
		startAlarm(context, ID_ABSENT_ALARM, title, message, time);
	}

	public static void cancelAbsentNotification(final Context context){
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID_ABSENT_ALARM);
		final Intent	intent = new Intent(context, AlarmService.class);
		intent.setAction(AlarmService.CANCEL);
		context.startService(intent);
	}
	
	private static void startAlarm(final Context context, final int id, final String title, final String message, final long time) {
		final Intent	intent = new Intent(context, AlarmService.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("time", time);
		intent.setAction(AlarmService.CREATE);
		context.startService(intent);
	}

}
