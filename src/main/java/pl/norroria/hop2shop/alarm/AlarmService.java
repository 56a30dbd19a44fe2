/*
 * IntentService that schedules or cancels one wake-up alarm, which later broadcasts to
 * AlarmReceiver with the given id, title and message. Intents whose action is neither CREATE nor
 * CANCEL are ignored.
 */
package pl.norroria.hop2shop.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;

public class AlarmService extends IntentService {

	public static final String TAG = "HOP2Shop_AlarmService";
	public static final String CREATE = "CREATE";
	public static final String CANCEL = "CANCEL";
	
	private IntentFilter		matcher = new IntentFilter();

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		int id = intent.getIntExtra("id", 0);
		String message = intent.getStringExtra("message");
		String title = intent.getStringExtra("title");
		long time = intent.getLongExtra("time", 0);
		
		if (matcher.matchAction(action)) {
			execute(action, id, title, message, time);
		}
	}

	private void execute(String action, int id, String title, String message, long time) {
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, AlarmReceiver.class);
		i.putExtra("id", id);
		i.putExtra("title", title);
		i.putExtra("message", message);
		// Request code 0 and the same target class make every call refer to one PendingIntent,
		// because extras are not part of PendingIntent matching. FLAG_UPDATE_CURRENT swaps in the
		// new extras, so CANCEL finds the alarm whatever id it carries.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (CREATE.equals(action)) {
			am.cancel(pi);
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
		} else if (CANCEL.equals(action)) {
			am.cancel(pi);
		}
	}

	public AlarmService() {
		super(TAG);

		matcher.addAction(CREATE);
		matcher.addAction(CANCEL);
	}

}
