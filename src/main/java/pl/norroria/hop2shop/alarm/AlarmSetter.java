/*
 * Broadcast receiver that, for any intent it receives, schedules the absent alarm fourteen days
 * from now.
 */
package pl.norroria.hop2shop.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmSetter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		H2SAlarmManager.startAbsentAlarm(context);
	}

}
