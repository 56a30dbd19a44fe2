/*
 * Turns an alarm broadcast carrying id, title and message extras into a notification that can be
 * tapped. The id serves both as the PendingIntent request code and as the notification id. Each
 * alarm therefore gets its own tap intent and its own notification slot.
 */
package pl.norroria.hop2shop.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;

/**
 * Posts the notification of a fired alarm under the alarm's id, so that
 * H2SAlarmManager.cancelAbsentNotification removes it. Tapping it opens MainActivity with
 * FLAG_LAUNCHED_FROM_NOTIFICATION set.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "alarms";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id gives 0, so all such alarms share one slot and replace each other.
		int id = intent.getIntExtra("id", 0);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, MainActivity.class);
		i.putExtra(MainActivity.FLAG_LAUNCHED_FROM_NOTIFICATION, true);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with this request code,
		// and FLAG_IMMUTABLE stops holders of it from filling in or changing the intent.
		PendingIntent pi = PendingIntent.getActivity(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does not duplicate it, so this can run on
			// every alarm.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification once it is tapped.
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(pi)
				.setAutoCancel(true);
		nm.notify(id, builder.getNotification());
	}

}
