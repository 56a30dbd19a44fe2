package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void nobodyLoggedInGoesToRegistration() {
		Activity screen = AppDriver.launch(MainActivity.class);
		assertEquals(RegistrationActivity.class, screen.getClass());
	}

	@Test
	public void savedLoginShowsTheMainScreenWithTheServersCategories() {
		AppDriver.app().storeLoginData(true, "demo@example.com", "demo1234");
		AppDriver.locate(52.23, 21.01);
		Activity screen = AppDriver.launch(MainActivity.class);
		assertEquals(MainActivity.class, screen.getClass());
		ListView categories = (ListView) screen.findViewById(R.id.main_drawer_listview);
		assertTrue(categories.getAdapter().getCount() > 0);
	}
}
