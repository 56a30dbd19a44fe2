/*
 * Drives the whole app through AppDriver against its test server. Each test puts a sine wave on
 * Robolectric's fake microphone, logs in, and waits out the pause before recording. It then starts
 * the AppService intent the app queued and waits for the recording to end before settling the
 * screen. One test checks the welcome dialog, the shop screen and the points the visit earned; the
 * other checks that silence counts one listening error and opens no offer dialog.
 */
package pl.norroria.hop2shop.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import pl.norroria.hop2shop.AppDriver;
import pl.norroria.hop2shop.R;

/** Entering a shop by its audio box: the microphone hears the box's tone while the main screen is up. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@After
	public void cleanUp() {
		ShadowAudioRecord.clearSource();
		// The microphone source and AppService.recording are static, so they are reset after each
		// test to keep one test's microphone and flag out of the next.
		AppService.recording = false;
	}

	@Test
	public void toneOfAShopsBoxShowsItsWelcomeThenTheShop() throws Exception {
		Activity screen = listen(18000, 10000);
		assertEquals("Dziś -10% na całą nową kolekcję!", dialogText());
		screen = AppDriver.clickInDialog(screen, R.id.close);
		assertEquals("Moda Miejska", ((TextView) screen.findViewById(R.id.title1)).getText().toString());
		// The shop reports the entry by its box: the server books the visit and the bubble shows its points.
		assertEquals("+10", ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("bubble").getArguments().getString("bigText"));
		assertEquals(115, AppDriver.app().getPlayerData().getPoints());
	}

	@Test
	public void silenceIsAMissAndShowsNoShop() throws Exception {
		Activity screen = listen(18000, 0);
		assertNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("short_offer_dialog"));
		assertEquals(1, AppService.listening_error_counter);
	}

	/** Logged in as demo with the microphone hearing a tone, lets the app listen once and returns the settled screen. */
	private Activity listen(final double hertz, final double amplitude) throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each pass writes one 16-bit sample as two bytes, low byte first, at 44100
				// samples per second. For example, at 18000 Hz and amplitude 10000, sample 1 is
				// 10000 * sin(2π * 18000 / 44100) ≈ 5455, and amplitude 0 gives silence. The
				// sample counter lives in the source, so consecutive reads continue the wave
				// without a jump.
				for (int i = 0; i + 1 < size; i += 2, sample++) {
					short value = (short) (amplitude * Math.sin(2 * Math.PI * hertz * sample / 44100));
					data[offset + i] = (byte) value;
					data[offset + i + 1] = (byte) (value >> 8);
				}
				// Only whole samples are written, so an odd size is rounded down: a size of 5
				// fills 4 bytes and returns 4.
				return size & ~1;
			}
		});
		Activity screen = AppDriver.logIn("demo@example.com", "demo1234");
		screen = AppDriver.later(screen, AppDriver.app().getPauseRecordTime());
		Intent work;
		// Skips the other services the app started until the AppService one. If none is found,
		// work ends up null and the assertion below fails.
		do
			work = shadowOf(AppDriver.app()).getNextStartedService();
		while (work != null && !AppService.class.getName().equals(work.getComponent().getClassName()));
		assertNotNull(work);
		// Delivers the queued intent to the service directly, since Robolectric only records
		// started services and does not run them.
		Robolectric.buildIntentService(AppService.class, work).create().handleIntent();
		// Polls the static flag every 50 ms for at most 200 rounds, which is 10 seconds, because
		// the recording may still be running after handleIntent returns.
		for (int i = 0; AppService.recording && i < 200; i++)
			Thread.sleep(50);
		return AppDriver.settle(screen);
	}

	private static String dialogText() {
		// Removes the dialog's button labels so that only its message remains.
		return AppDriver.text(AppDriver.dialog().getWindow().getDecorView()).replace("Zamknij\n", "").replace("OK\n", "").trim();
	}
}
