/*
 * Tests the account settings, reached in setUp by logging in and opening the zone and then its
 * settings. The profile tests open the form, read FormView fields through field(), and change them
 * with the AccountTest helpers. They save with reg_btn_next, dismiss the "infodialog" answer, and
 * then reopen the form or restart the app to check what the server kept. Logout and deletion both
 * end on RegistrationActivity.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.norroria.hop2shop.views.FormView;
import pl.norroria.hop2shop.views.SpinnerFormView;

/** Editing the profile, logging out and deleting the account from the settings the main screen leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		screen = AppDriver.logIn("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_settings);
	}

	@Test
	public void editedLastNameIsSavedAndShownWhenTheProfileOpensAgain() {
		screen = AppDriver.click(screen, R.id.settings_profile);
		assertEquals("Kowalska", field(R.id.reg_edit_field_lastname));
		assertEquals("Warszawa", field(R.id.reg_edit_city));
		assertEquals("Śródmieście", field(R.id.reg_edit_district));
		// The filled-in data is valid, so saving is enabled before anything is changed.
		assertTrue(screen.findViewById(R.id.reg_btn_next).isEnabled());
		AccountTest.type(screen, R.id.reg_edit_field_lastname, "Nowakowska");
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		// The dialog tagged "infodialog" reports the save; it has to be answered before leaving
		// the form.
		assertEquals(screen.getString(R.string.reg_edit_data_saved), AccountTest.dialog(screen, "infodialog"));
		screen = AccountTest.answer(screen, "infodialog", R.id.dialog_button);
		screen = AppDriver.click(screen, R.id.reg_btn_back);
		// Reopening the profile loads it again, so the new last name must come back from the saved
		// data.
		screen = AppDriver.click(screen, R.id.settings_profile);
		assertEquals("Nowakowska", field(R.id.reg_edit_field_lastname));
		// The first name was never touched and must come back unchanged.
		assertEquals("Anna", field(R.id.reg_edit_field_name));
	}

	@Test
	public void savedDistrictStaysWhenTheAppComesBackFromTheBackground() {
		screen = AppDriver.click(screen, R.id.settings_profile);
		((SpinnerFormView) screen.findViewById(R.id.reg_edit_district)).setSelection(1);
		// Settling first lets the new spinner selection take effect before saving.
		screen = AppDriver.click(AppDriver.settle(screen), R.id.reg_btn_next);
		screen = AccountTest.answer(screen, "infodialog", R.id.dialog_button);
		// Home, then the app again.
		screen = AppDriver.leaveAndComeBack(screen);
		// After the restart both the city and the district from index 1 must still be shown.
		assertEquals("Warszawa", field(R.id.reg_edit_city));
		assertEquals("Mokotów", field(R.id.reg_edit_district));
	}

	@Test
	public void tooShortLastNameIsNotSaved() {
		screen = AppDriver.click(screen, R.id.settings_profile);
		// Two letters are too short, so the save is refused with the too-short dialog.
		AccountTest.type(screen, R.id.reg_edit_field_lastname, "No");
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		assertEquals(screen.getString(R.string.reg_last_name_to_short), AccountTest.dialog(screen, "infodialog"));
		screen = AccountTest.answer(screen, "infodialog", R.id.dialog_button);
		screen = AppDriver.click(screen, R.id.reg_btn_back);
		screen = AppDriver.click(screen, R.id.settings_profile);
		// The refused save left the stored last name unchanged.
		assertEquals("Kowalska", field(R.id.reg_edit_field_lastname));
	}

	@Test
	public void logoutForgetsTheLoginAndGoesBackToRegistration() {
		screen = AppDriver.click(screen, R.id.settings_logout);
		assertEquals(RegistrationActivity.class, screen.getClass());
		// Logging out clears both the saved login and the session id.
		assertNull(AppDriver.app().getSavedLoginData());
		assertNull(AppDriver.app().getSessionId());
	}

	@Test
	public void deletedAccountCanNoLongerLogIn() {
		screen = AppDriver.click(screen, R.id.settings_delete_user);
		assertEquals(screen.getString(R.string.delete_user_question), AccountTest.dialog(screen, "accept_dialog"));
		// Deleting the account takes the OK of a confirmation dialog tagged "accept_dialog".
		screen = AccountTest.answer(screen, "accept_dialog", R.id.button_ok);
		assertEquals(RegistrationActivity.class, screen.getClass());
		screen = AppDriver.click(screen, R.id.reg_btn_already_registered);
		AccountTest.type(screen, R.id.log_email, "demo@example.com");
		AccountTest.type(screen, R.id.log_pwd, "demo1234");
		screen = AppDriver.click(screen, R.id.log_btn_login);
		// The old login is refused, so the app stays on LoginActivity with the wrong e-mail or
		// password message.
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals("Nieprawidłowy e-mail lub hasło.", AccountTest.dialog(screen, "infodialog"));
	}

	private String field(int id) {
		return ((FormView) screen.findViewById(id)).getText();
	}
}
