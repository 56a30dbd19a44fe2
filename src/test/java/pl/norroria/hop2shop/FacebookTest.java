/*
 * Tests of registering and logging in with Facebook. The signed-in profile is given through system
 * properties named facebook.<key>; signIn sets all seven, and tearDown clears them after every
 * test, so a test that does not call signIn has no user. Each test starts from a fresh server with
 * no saved login and drives the registration or login screens through AppDriver.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.norroria.hop2shop.views.FormView;

/** Registering and logging in with Facebook, the sign-in service the setup configures through system properties. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

	/**
	 * Paired by index with the values in signIn, so both arrays must keep the same order and
	 * length.
	 */
	private static final String[] KEYS = { "id", "first_name", "last_name", "email", "birthday", "gender", "token" };

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@After
	public void tearDown() {
		// Cleared after every test, including tests that never set them.
		for (String key : KEYS)
			System.clearProperty("facebook." + key);
	}

	@Test
	public void facebookProfileFillsTheRegistrationAndThenLogsIn() {
		signIn();
		Activity screen = AppDriver.click(AppDriver.launch(MainActivity.class), R.id.reg_btn_not_fb);
		screen = AppDriver.click(screen, R.id.reg_fb);
		assertEquals("anna.nowak@example.com", field(screen, R.id.reg_data_field_email));
		assertEquals("Anna", field(screen, R.id.reg_data_field_name));
		// With a Facebook profile, both the password field and the Facebook button are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.reg_data_field_pwd).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.reg_fb).getVisibility());
		// Two steps of the form end on the main screen, which shows that the registration went
		// through.
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		assertEquals(MainActivity.class, screen.getClass());

		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_settings);
		// After logging out, the same profile logs in through the login screen's Facebook button.
		screen = AppDriver.click(screen, R.id.settings_logout);
		screen = AppDriver.click(screen, R.id.reg_btn_already_registered);
		screen = AppDriver.click(screen, R.id.log_btn_fb);
		assertEquals(MainActivity.class, screen.getClass());
	}

	@Test
	public void facebookLoginOfAnUnregisteredProfileAsksToRegister() {
		signIn();
		Activity screen = AppDriver.click(AppDriver.launch(LoginActivity.class), R.id.log_btn_fb);
		// The screen stays on login, and a profile the server does not know gets an info dialog.
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals(screen.getString(R.string.error_facebook), AccountTest.dialog(screen, "infodialog"));
	}

	@Test
	public void withNoFacebookUserTheRegistrationSaysSoAndStillAsksForAPassword() {
		Activity screen = AppDriver.click(AppDriver.launch(MainActivity.class), R.id.reg_btn_not_fb);
		screen = AppDriver.click(screen, R.id.reg_fb);
		// With no properties set there is no user: a toast appears, the password field stays
		// visible and the email stays empty.
		assertEquals(screen.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.reg_data_field_pwd).getVisibility());
		assertEquals("", field(screen, R.id.reg_data_field_email));
	}

	/** Configures the Facebook user the sign-in gives. */
	private static void signIn() {
		String[] values = { "100001234567890", "Anna", "Nowak", "anna.nowak@example.com", "05/17/1990", "female", "EAAtoken" };
		for (int i = 0; i < KEYS.length; i++)
			System.setProperty("facebook." + KEYS[i], values[i]);
	}

	private static String field(Activity screen, int id) {
		// Throws ClassCastException if the view with this id is not a FormView.
		return ((FormView) screen.findViewById(id)).getText();
	}
}
