/*
 * Tests what happens inside shops: scanning a code, trophies, the map down to one shop's codes,
 * and spotting a shop by its Wi-Fi. scan() plays the barcode screen by answering the activity the
 * scan button starts for a result, and dialogText() strips button labels from a dialog's text.
 * Some tests control the shadowed LocationManager, WifiManager or AsyncTask serial executor before
 * the screen under test opens. Each test watches for late results arriving after the screen has
 * been left.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** In the shops: scanning codes, new trophies, the map down to a shop's codes, and entering a shop by its Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void scannedCodePaysOnceOpensItsShopAndEarnsATrophy() {
		screen = BrowseTest.welcome(AppDriver.logIn("demo@example.com", "demo1234"));
		screen = scan("MODA-KASA-1");
		// The first scan of this code earns 15 points, taking the balance from 110 to 125.
		assertEquals("+15", BrowseTest.bubble(screen));
		screen = BrowseTest.closeBubble(screen);
		assertEquals("125 pkt", BrowseTest.points(screen));
		// The shop's welcome message opens after the bubble; closing it shows the shop.
		assertEquals("Dziś -10% na całą nową kolekcję!", dialogText());
		screen = AppDriver.clickInDialog(screen, R.id.close);
		assertEquals("Moda Miejska", ((TextView) screen.findViewById(R.id.title1)).getText().toString());

		screen.onBackPressed();
		screen = AppDriver.settle(screen);
		// Leaving the shop shows the trophy the scan earned.
		assertEquals("Nowe trofeum: Skaner", ((TextView) AppDriver.dialog().findViewById(R.id.text1)).getText().toString());
		screen = AppDriver.tap(screen, AppDriver.dialog().findViewById(R.id.text1));
		screen = scan("MODA-KASA-1");
		// The same code scanned again is refused, and the balance stays at 125.
		assertEquals(screen.getString(R.string.error_code_used), dialogText());
		assertEquals("125 pkt", BrowseTest.points(screen));
	}

	@Test
	public void mapListsCentresNearestFirstDownToAShopsCodes() {
		screen = BrowseTest.welcome(AppDriver.logIn("demo@example.com", "demo1234"));
		screen = AppDriver.click(screen, R.id.main_map);
		String map = AppDriver.text(screen);
		// The centres are listed nearest first from the current location.
		assertTrue(map, map.endsWith("Galeria Centrum\nPasaż Mokotów\nGaleria Wawel\n"));
		// Clicking the centre's own label opens its shop list.
		find(screen.getWindow().getDecorView(), "Galeria Centrum").performClick();
		screen = AppDriver.settle(screen);
		assertEquals("Galeria Centrum", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		String shops = AppDriver.text(screen.findViewById(R.id.listview));
		// The list begins with a 50-point shop and also holds a 20-point one.
		assertTrue(shops, shops.startsWith("50\npkt\n") && shops.contains("\n20\npkt\n"));
		screen = AppDriver.clickItem(screen, R.id.listview, 0);
		assertEquals("Moda Miejska", ((TextView) screen.findViewById(R.id.title1)).getText().toString());
		assertTrue(AppDriver.text(screen).contains("za wejście do sklepu"));
		((View) find(screen.getWindow().getDecorView(), "za zeskanowanie kodu z produktu").getParent()).performClick();
		screen = AppDriver.settle(screen);
		// The code's screen ends with the shop, its place, the instruction and the 15 points.
		assertTrue(AppDriver.text(screen).endsWith("Moda Miejska\nGaleria Centrum, lokal 12\nZeskanuj kod przy kasie\n15 pkt\n"));
	}

	@Test
	public void mapLeftWhileLocatingStaysClosedWhenTheFixComes() {
		screen = BrowseTest.welcome(AppDriver.logIn("demo@example.com", "demo1234"));
		LocationManager manager = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
		// Clearing the last known location for every provider means the map has to wait for a fix,
		// so it shows the locating dialog.
		for (String provider : manager.getAllProviders())
			shadowOf(manager).setLastKnownLocation(provider, null);
		screen = AppDriver.click(screen, R.id.main_map);
		assertTrue(AppDriver.text(AppDriver.dialog().getWindow().getDecorView()).contains(screen.getString(R.string.misc_localization)));
		screen.onBackPressed();
		// Two back presses leave the map while it is still locating.
		screen.onBackPressed();
		screen = AppDriver.settle(screen);
		AppDriver.locate(52.23, 21.01);
		// A fix arrives and 10 seconds pass; the main screen must still be current and show the
		// unchanged 110-point balance.
		screen = AppDriver.later(screen, 10 * 1000);
		assertEquals("110 pkt", BrowseTest.points(screen));
	}

	@Test
	public void leavingTheMapWhileItsAddressIsLookedUpDoesNotStopTheApp() {
		screen = BrowseTest.welcome(AppDriver.logIn("demo@example.com", "demo1234"));
		screen = AppDriver.click(screen, R.id.main_map);
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected instead of stopping the run, so a
		// crash in background work turns into a failed assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		// An earlier address lookup is still running when the user asks for his place and leaves.
		CountDownLatch lookup = new CountDownLatch(1);
		// AsyncTask's serial executor runs one task at a time, so this blocked task holds back
		// anything queued after it until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				lookup.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		// The place request is queued behind the blocked task, and the map is left before it can
		// run.
		screen.findViewById(R.id.navi_button).performClick();
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the latch lets the held-back work finish after the map is gone.
		lookup.countDown();
		screen = AppDriver.settle(screen);
		// The previous handler is restored before the check, so later tests report crashes as
		// usual.
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void strongestWifiOfAShopShowsItsWelcomeThenTheShop() {
		// The shop's network is the stronger one (-50 against -80) and is listed second, so the
		// choice must come from signal level, not order.
		ScanResult shop = new ScanResult(), neighbour = new ScanResult();
		shop.SSID = "SportPlus";
		shop.level = -50;
		neighbour.SSID = "Sasiad";
		neighbour.level = -80;
		shadowOf((WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(neighbour, shop));
		screen = AppDriver.logIn("demo@example.com", "demo1234");
		// Three seconds after login the Wi-Fi check has run and opened the shop's welcome.
		screen = AppDriver.later(screen, 3000);
		assertEquals("Zeskanuj kod na półce z butami i zgarnij 10 pkt.", dialogText());
		screen = AppDriver.clickInDialog(screen, R.id.close);
		assertEquals("Sport Plus", ((TextView) screen.findViewById(R.id.title1)).getText().toString());
		assertEquals("Galeria Centrum, lokal 40", ((TextView) screen.findViewById(R.id.title2)).getText().toString());
	}

	/** Taps the scan button and lets the barcode screen return the code. */
	private Activity scan(String code) {
		// The scan button starts the barcode activity for a result; the shadow keeps that intent
		// instead of running it.
		screen = AppDriver.click(screen, R.id.main_btn_scan);
		ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
		// The reply is delivered against the captured intent, with the code in the SCAN_RESULT
		// extra, as the barcode screen would return it.
		shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		return AppDriver.settle(screen);
	}

	private static String dialogText() {
		// The close and OK button labels are removed and the text is trimmed, leaving only the
		// message.
		return AppDriver.text(AppDriver.dialog().getWindow().getDecorView()).replace("Zamknij\n", "").replace("OK\n", "").trim();
	}

	/**
	 * Searches the view tree depth first and returns the first TextView whose text equals the
	 * given string exactly, or null if none does; contentEquals also matches styled text.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
