/*
 * Tests that texts from the server reach the app unchanged. After a fresh server and a login, the
 * settings screen's more and news rows load the server's HTML into a web view, the tutorial row
 * starts a view intent with the server's link, and sending an offer to a friend shares the
 * server's recommendation. Pages are read from the web view's last load, and intents from the
 * activity's queue of started intents, because AppDriver does not launch intents meant for other
 * apps.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The texts the server hands out as they are: the settings' pages and tutorial video, and an offer's recommendation. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		screen = AppDriver.logIn("demo@example.com", "demo1234");
	}

	@Test
	public void moreAndNewsRowsShowTheServersPages() {
		settings();
		screen = AppDriver.click(screen, R.id.settings_more);
		// Only the opening of the more page is fixed, while the news page is compared as its whole
		// markup.
		assertTrue(page(), page().startsWith("<html><body><h2>Więcej</h2>"));
		screen = AppDriver.click(screen, R.id.html_back);
		screen = AppDriver.click(screen, R.id.settings_news);
		assertEquals("<html><body><h2>Nowości</h2><p>Nowy sklep Sport Plus w Galerii Centrum: za wejście 10 pkt.</p></body></html>", page());
	}

	@Test
	public void tutorialRowOpensTheServersVideo() {
		settings();
		screen = AppDriver.click(screen, R.id.settings_yt);
		Intent video = lastStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://www.youtube.com/watch?v=M7lc1UVf-VE", video.getDataString());
	}

	@Test
	public void sendingAnOfferToAFriendSharesTheServersRecommendation() {
		screen = BrowseTest.welcome(screen);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 0);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.lookbook_viewpager));
		screen = AppDriver.clickInDialog(screen, R.id.offer_send);
		Intent share = lastStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Anna poleca: Kurtka jesienna. Zbieraj punkty za zakupy razem ze mną!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private void settings() {
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_settings);
	}

	/** The markup the page on screen shows. */
	private String page() {
		// Throws NullPointerException if the web view was never loaded through
		// loadDataWithBaseURL.
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/** The intent the app last started (AppDriver passes over the ones for other apps). */
	private Intent lastStarted() {
		// Throws NullPointerException if no intent is waiting in the queue.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}
}
