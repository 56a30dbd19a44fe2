/*
 * Robolectric tests that drive the app's screens through AppDriver, calling AppDriver.startServer
 * before each test. They click buttons, type into FormViews and read dialogs by their fragment
 * tags. Each test walks one account flow and checks which Activity it lands on, what a dialog says
 * and what login data the app saved. The helpers at the end wrap the common steps, and a test
 * keeps using the Activity that click, settle or answer hands back.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.norroria.hop2shop.views.FormView;

/** Registering, logging in, the forgotten password and the version check, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	@Test
	public void registeringWithTheCityListReachesTheMainScreen() {
		Activity screen = AppDriver.click(AppDriver.launch(MainActivity.class), R.id.reg_btn_not_fb);
		type(screen, R.id.reg_data_field_email, "nowa@example.com");
		type(screen, R.id.reg_data_field_pwd, "nowa1234");
		assertEquals("nowa", ((FormView) screen.findViewById(R.id.reg_data_field_name)).getText());
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		Spinner cities = ((pl.norroria.hop2shop.views.SpinnerFormView) screen.findViewById(R.id.reg_edit_city)).getSpinner();
		// Four entries: the choose-city prompt at 0, followed by three cities with Warszawa first.
		assertEquals(4, cities.getAdapter().getCount());
		assertEquals(screen.getString(R.string.reg_choose_city), cities.getAdapter().getItem(0).toString());
		assertEquals("Warszawa", cities.getAdapter().getItem(1).toString());
		assertTrue(cities.isEnabled());
		// The test picks no city before this second click, yet it has to land on MainActivity with
		// the email saved as login data.
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		assertEquals(MainActivity.class, screen.getClass());
		assertEquals("nowa@example.com", AppDriver.app().getSavedLoginData().getEmail());
	}

	@Test
	public void registrationDataScreenAsksForTheEmailAndALongerPassword() {
		Activity screen = AppDriver.click(AppDriver.launch(MainActivity.class), R.id.reg_btn_not_fb);
		// Clicking next on an empty form must keep the data screen and show reg_no_email.
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		assertEquals(screen.getString(R.string.reg_no_email), dialog(screen, "infodialog"));
		type(screen, R.id.reg_data_field_email, "nowa@example.com");
		// Five characters is expected to be refused as too short, while the eight of "nowa1234" in
		// the registration test pass.
		type(screen, R.id.reg_data_field_pwd, "abc12");
		screen = AppDriver.click(screen, R.id.reg_btn_next);
		assertEquals(screen.getString(R.string.reg_pwd_to_short), dialog(screen, "infodialog"));
		// The email field still being there shows that the screen did not move on.
		assertTrue(screen.findViewById(R.id.reg_data_field_email) != null);
	}

	@Test
	public void alreadyRegisteredLogsIn() {
		Activity screen = AppDriver.click(AppDriver.launch(MainActivity.class), R.id.reg_btn_already_registered);
		assertEquals(LoginActivity.class, screen.getClass());
		assertEquals(MainActivity.class, logIn(screen, "ola@example.com", "ola12345").getClass());
	}

	@Test
	public void theGuestMustRegisterForTheCardsButNotForHelp() {
		Activity screen = logIn(AppDriver.launch(LoginActivity.class), H2SApp.ANONYMOUS_LOGIN, "anonymous");
		assertEquals(MainActivity.class, screen.getClass());
		screen = AppDriver.click(screen, R.id.main_btn_help);
		// An empty string means there is no registration_dialog with a view, so help is open to
		// guests.
		assertEquals("", dialog(screen, "registration_dialog"));
		screen.onBackPressed();
		// settle after the back press lets the app finish before the cards button is clicked.
		screen = AppDriver.click(AppDriver.settle(screen), R.id.main_btn_cards);
		assertEquals(screen.getString(R.string.registration_needed), dialog(screen, "registration_dialog"));
		screen = answer(screen, "registration_dialog", R.id.button_ok);
		assertEquals(RegistrationActivity.class, screen.getClass());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndForgetsTheLogin() {
		Activity screen = logIn(AppDriver.launch(LoginActivity.class), "demo@example.com", "zle-haslo");
		assertEquals(LoginActivity.class, screen.getClass());
		// Compared literally rather than with a string resource, because the test expects the
		// server's own message.
		assertEquals("Nieprawidłowy e-mail lub hasło.", dialog(screen, "infodialog"));
		// After a failed login, no login data may remain saved.
		assertNull(AppDriver.app().getSavedLoginData());
	}

	@Test
	public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() {
		Activity screen = AppDriver.click(AppDriver.launch(LoginActivity.class), R.id.log_forgot_pwd);
		DialogFragment input = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("inputdialog");
		// The prompt text is expected to end with a newline, so "\n" is appended to the resource.
		assertEquals(screen.getString(R.string.give_password) + "\n", AppDriver.text(input.getView().findViewById(R.id.dialog_text)));
		((android.widget.EditText) input.getView().findViewById(R.id.input)).setText("demo@example.com");
		// System.out is swapped for a buffer around the answer, because the new password is taken
		// from what gets printed then. finally restores the stream even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			screen = answer(screen, "inputdialog", R.id.dialog_button);
		} finally {
			System.setOut(out);
		}
		assertEquals(screen.getString(R.string.password_will_be_send), dialog(screen, "infodialog"));
		// The password is the first run of non-space characters after "your new password is ".
		Matcher password = Pattern.compile("your new password is (\\S+)").matcher(printed.toString());
		// The captured output doubles as the failure message, showing what was printed when no
		// password line turns up.
		assertTrue(printed.toString(), password.find());
		// The old password demo1234 must now fail and stay on LoginActivity. Only after that must
		// the printed one log in, on the same screen.
		assertEquals(LoginActivity.class, logIn(screen, "demo@example.com", "demo1234").getClass());
		assertEquals(MainActivity.class, logIn(screen, "demo@example.com", password.group(1)).getClass());
	}

	@Test
	public void newerVersionOnTheServerAsksForTheUpdate() throws Exception {
		AppDriver.startServer("\"version\": 1,", "\"version\": 2,");
		assertEquals(UpdateNeededActivity.class, AppDriver.launch(MainActivity.class).getClass());
	}

	private static Activity logIn(Activity screen, String email, String password) {
		type(screen, R.id.log_email, email);
		type(screen, R.id.log_pwd, password);
		return AppDriver.click(screen, R.id.log_btn_login);
	}

	/**
	 * Package-private so other tests can reuse it. The field has to be a FormView, or the cast
	 * throws.
	 */
	static void type(Activity screen, int field, String text) {
		((FormView) screen.findViewById(field)).setText(text);
	}

	/** Clicks a button of the dialog shown under the tag and lets the app settle. */
	static Activity answer(Activity screen, String tag, int button) {
		// The dialog has to be showing under the tag, or f is null and this throws.
		DialogFragment f = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
		f.getView().findViewById(button).performClick();
		return AppDriver.settle(screen);
	}

	/** The message of the dialog shown under the tag, or "" when there is none. */
	static String dialog(Activity screen, String tag) {
		DialogFragment f = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
		// trim drops the trailing newline seen in the forgot-password prompt, so messages compare
		// without it.
		return f == null || f.getView() == null ? "" : AppDriver.text(f.getView().findViewById(R.id.dialog_text)).trim();
	}
}
