/*
 * Tests the start-up paths: launching with nobody logged in, the main screen after login, and main
 * screens rebuilt by recreate() as on a rotation. The rotation tests build their own MainActivity
 * with an ActivityController after login, so recreate() can be called on it. They compare what the
 * screen holds before and after the rebuild.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void nobodyLoggedInGoesToRegistration() {
		Activity screen = AppDriver.launch(MainActivity.class);
		// With no saved login, launching the main screen ends on registration.
		assertEquals(RegistrationActivity.class, screen.getClass());
	}

	@Test
	public void savedLoginShowsTheMainScreenWithTheServersCategories() {
		Activity screen = AppDriver.logIn("demo@example.com", "demo1234");
		assertEquals(MainActivity.class, screen.getClass());
		ListView categories = (ListView) screen.findViewById(R.id.main_drawer_listview);
		// The drawer is filled from the server's categories, so it must hold at least one.
		assertTrue(categories.getAdapter().getCount() > 0);
	}

	@Test
	public void turnedMainScreenKeepsItsOneMainScreenAndBackStack() {
		// Dismissing the welcome after login leaves the main screen in its ordinary state.
		BrowseTest.welcome(AppDriver.logIn("demo@example.com", "demo1234"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FragmentActivity screen = (FragmentActivity) AppDriver.settle(main.get());
		// The back-stack size is recorded before the rebuild; recreate() must keep it the same
		// rather than adding entries again.
		int entries = screen.getSupportFragmentManager().getBackStackEntryCount();
		main.recreate();
		screen = (FragmentActivity) AppDriver.settle(main.get());
		assertEquals(entries, screen.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void advertTurnedWithTheScreenStaysUntilClosedAndThenPays() {
		AppDriver.logIn("demo@example.com", "demo1234");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// 600 ms is enough for the advert to appear before the screen is rebuilt.
		Activity screen = AppDriver.later(main.get(), 600);
		main.recreate();
		screen = AppDriver.settle(main.get());
		// The advert dialog survives the rebuild; tapping it closes it, and the bubble then shows
		// the 5 points it pays.
		screen = AppDriver.tap(screen, BrowseTest.dialog(screen, "imagedialog").getView());
		assertEquals("+5", BrowseTest.bubble(screen));
	}
}
