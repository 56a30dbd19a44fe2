/*
 * Hands AlarmReceiver one alarm intent before each test, then reads back the notification it
 * posted through Robolectric's shadow NotificationManager. Both tests therefore inspect the same
 * posted notification and never call the receiver themselves. The first test checks the title and
 * text extras, and the second checks where a tap leads.
 */
package pl.norroria.hop2shop.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.norroria.hop2shop.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private Notification notification;

	@Before
	public void receiveAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		Intent alarm = new Intent(app, AlarmReceiver.class)
				.putExtra("id", 7)
				.putExtra("title", "Come back")
				.putExtra("message", "We miss you");
		new AlarmReceiver().onReceive(app, alarm);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The lookup uses the id extra 7, so it finds a notification only if the receiver posts
		// under the alarm's own id. If it does not, notification stays null and both tests fail
		// with a NullPointerException.
		notification = shadowOf(nm).getNotification(7);
	}

	@Test
	public void postsTheAlarmsTitleAndMessageUnderItsId() {
		assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("We miss you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void tappingOpensMainActivityAsLaunchedFromNotification() {
		// getSavedIntent returns the Intent the PendingIntent was built from, without firing it,
		// so the target activity is never started.
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra(MainActivity.FLAG_LAUNCHED_FROM_NOTIFICATION, false));
	}
}
