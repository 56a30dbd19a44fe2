/*
 * Tests the player's zone: each test starts the server, logs in and opens the zone with openZone,
 * then moves through it by view ids. points() reads the number out of a DoubleTextView box, and
 * balances are checked as a difference from a total read before the action, so they don't depend
 * on the server's starting balance. givePoints registers FriendsTest.Contacts itself, because this
 * class's setUp does not, so the friend picker lists the same two rows. One test starts the server
 * with extra arguments to get a second promoted prize.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.norroria.hop2shop.views.DoubleTextView;

/** The points screen, charities, prizes, points for friends, trophies and bonus tasks of the player's zone. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
	}

	/** Logs in and opens the player's zone. */
	private void openZone(String email, String password) {
		screen = AppDriver.logIn(email, password);
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
	}

	/** The number a points box of the screen shows. */
	private int points(int id) {
		// Parses the first text of the box as an int; a box showing anything other than digits
		// throws NumberFormatException.
		return Integer.parseInt(((DoubleTextView) screen.findViewById(id)).getFirst().getText().toString());
	}

	private Activity back() {
		screen.onBackPressed();
		// Settling after the back press returns the activity that is current once the press has
		// taken effect.
		return AppDriver.settle(screen);
	}

	private String dialogText() {
		return AppDriver.text(AppDriver.dialog().getWindow().getDecorView());
	}

	@Test
	public void thePointsScreenShowsWhereThePointsCameFrom() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		// The payments box shows 100 in the server's data for this user.
		assertEquals(100, points(R.id.points_payment));
		android.widget.ListView history = (android.widget.ListView) screen.findViewById(R.id.points_history);
		// A ListView only creates views for visible rows, so it is scrolled to the last entry to
		// bring the oldest history row onto the screen before reading it.
		history.setSelection(history.getCount() - 1);
		screen = AppDriver.settle(screen);
		assertTrue(AppDriver.text(history).contains("+60 pkt  Płatność kartą w Moda Miejska\n"));
	}

	@Test
	public void aCharityGetsTheTickedPoints() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		// The total before donating is the base for the check at the end.
		int total = points(R.id.points_total);
		screen = AppDriver.click(screen, R.id.points_charity);
		assertTrue(AppDriver.text(screen).contains("Przekaż swoje punkty fundacji\n"));
		screen = AppDriver.click(screen, R.id.donate_charity_btn);
		// Nothing ticked: nothing is sent.
		screen = AppDriver.click(screen, R.id.donate2_btn);
		// With no amount ticked the send does nothing, so the confirmation stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.donate_charity2_ok).getVisibility());
		assertEquals("20 pkt", ((TextView) screen.findViewById(R.id.donate_points2)).getText().toString());
		// Clicking the 20 pkt option ticks it; the send then opens the confirmation.
		screen = AppDriver.click(screen, R.id.donate_points2);
		screen = AppDriver.click(screen, R.id.donate2_btn);
		screen = AppDriver.click(screen, R.id.donate_charity2_ok);
		assertEquals(total - 20, points(R.id.points_total));
		// The 20 points leave the total and show up in the foundations box.
		assertEquals(20, points(R.id.points_fundations));
	}

	@Test
	public void tooFewPointsForACharity() {
		// This user's balance is too low, so opening the charity shows the not-enough-points
		// dialog straight away.
		openZone("piotr@example.com", "piotr123");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		screen = AppDriver.click(screen, R.id.points_charity);
		assertTrue(dialogText().contains(screen.getString(R.string.donate_not_enough_points)));
	}

	@Test
	public void aPrizeCostsPointsAndShowsItsCode() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		int total = points(R.id.points_total);
		screen = AppDriver.click(screen, R.id.points_all);
		// Item 2 of the grid is a prize costing 30 points.
		screen = AppDriver.clickItem(screen, R.id.fundations_grid, 2);
		assertTrue(AppDriver.text(screen).contains("Kawa gratis\n"));
		screen = AppDriver.click(screen, R.id.donate_award_btn);
		screen = AppDriver.clickInDialog(screen, R.id.button_ok);
		assertTrue(dialogText().contains(screen.getString(R.string.award_in_progress)));
		String code = ((TextView) screen.findViewById(R.id.code_text)).getText().toString();
		// The code must be exactly 13 digits; the code itself is the failure message.
		assertTrue(code, code.matches("[0-9]{13}"));
		assertNotNull(((ImageView) screen.findViewById(R.id.barcode)).getDrawable());
		((View) AppDriver.dialog().findViewById(R.id.text1).getParent()).performClick();
		// Two backs, after the dialog is closed, lead to the points screen, where the balance has
		// fallen by the prize's 30 points and the awards box shows them.
		screen = back();
		screen = back();
		assertEquals(total - 30, points(R.id.points_total));
		assertEquals(30, points(R.id.points_awards));
	}

	@Test
	public void promotedPrizesTurnOnePageAtATimeAfterTheAppComesBack() throws Exception {
		// A second promoted prize.
		AppDriver.startServer("\"codeType\": \"EAN8\"",
				"\"promoted\": true, \"picture\": { \"path\": \"{base}/img/c0392b/prize-302.png\" }, \"codeType\": \"EAN8\"");
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		screen = AppDriver.click(screen, R.id.points_all);
		// The user leaves the app and comes back to the prizes.
		screen = AppDriver.leaveAndComeBack(screen);
		ViewPager promoted = (ViewPager) screen.findViewById(R.id.fundations_viewpager);
		assertEquals(2, promoted.getAdapter().getCount());
		assertEquals(0, promoted.getCurrentItem());
		// After 5000 ms the pager has moved on exactly one page, from 0 to 1.
		screen = AppDriver.later(screen, 5000);
		assertEquals(1, promoted.getCurrentItem());
	}

	/** Demo picks a contact of the address book to give points to. */
	private void givePoints(int contact, String points) {
		// The same two-row address book as in the friends tests; position 0 is contact 2 and
		// position 1 is contact 1.
		Robolectric.setupContentProvider(FriendsTest.Contacts.class, ContactsContract.AUTHORITY);
		screen = AppDriver.click(screen, R.id.points_for_awards);
		screen = AppDriver.click(screen, R.id.donate_friends_btn);
		screen = AppDriver.clickItem(screen, R.id.friends_list, contact);
		((EditText) screen.findViewById(R.id.points)).setText(points);
		// The amount is typed as text, so send reads whatever is in the field.
		screen = AppDriver.click(screen, R.id.donate2_btn);
	}

	@Test
	public void pointsGivenToAFriendLeaveTheBalance() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		int total = points(R.id.points_total);
		givePoints(1, "15");
		// Picking row 1 puts that contact's name on the confirmation screen.
		assertTrue(AppDriver.text(screen).contains("Ola\n"));
		screen = AppDriver.click(screen, R.id.donate2_ok);
		assertEquals(total - 15, points(R.id.points_total));
		// The gift shows in the history as a negative entry naming the recipient.
		assertTrue(AppDriver.text(screen).contains("-15 pkt  Punkty dla: Ola\n"));
	}

	@Test
	public void pointsForSomeoneWhoDoesNotPlayStay() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_points);
		// Row 0 is the contact who does not play, so the send ends with the phone-number error and
		// the confirm button stays hidden.
		givePoints(0, "15");
		assertTrue(dialogText().contains(screen.getString(R.string.error_phone)));
		assertEquals(View.GONE, screen.findViewById(R.id.donate2_ok).getVisibility());
	}

	@Test
	public void allTrophiesAreShownWithTheirStory() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.my_zone_troffies);
		screen = AppDriver.clickItem(screen, R.id.my_zone_trophies_view, 1);
		// Page 1 of the trophies view opens a grid of four trophies, and item 3's dialog tells its
		// story.
		assertEquals(4, ((android.widget.GridView) screen.findViewById(R.id.trophies_gridview)).getCount());
		screen = AppDriver.clickItem(screen, R.id.trophies_gridview, 3);
		assertTrue(dialogText().contains("Dobre serce\nWsparłeś fundację.\n"));
	}

	@Test
	public void bonusTasksShowTheirSteps() {
		openZone("demo@example.com", "demo1234");
		screen = AppDriver.clickItem(screen, R.id.my_zone_bonus_view, 0);
		String shown = AppDriver.text(screen);
		// The shown text is also the failure message, so a mismatch prints what the screen held.
		assertTrue(shown, shown.contains("30\npkt\nModa Miejska\n20\npkt\nSport Plus\n"));
		((android.widget.ListView) screen.findViewById(R.id.bonus_events_listview)).getChildAt(0).findViewById(R.id.img1).performClick();
		// Clicking a step's image opens its dialog once the main looper has settled.
		screen = AppDriver.settle(screen);
		assertTrue(dialogText().contains("Wejście 1\nOdwiedź sklep pierwszy raz.\n"));
	}
}
