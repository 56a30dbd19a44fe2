/*
 * Exercises the friends screens against a test server, with the Contacts provider registered under
 * the contacts authority so that every address-book query the app makes lands on it. Each test
 * starts from the logged-in main screen and walks there through openFriends or openSmsInvitation.
 * It ticks rows of friends_list by position and then checks dialogs, the last SMS the shadow
 * SmsManager recorded, or the pixels a view draws. Every AppDriver step may hand back a different
 * activity, so the screen field is reassigned after each one. The SMS tests install the isms
 * service with smsService before the send button is pressed.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.norroria.hop2shop.views.GiftPointsView;

/** Friends, invitations and gifts, with two contacts in the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** The phone's address book: Ola, who plays and has a photo, and Janek, who doesn't; each number's row has its own id. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row holds contact id, display name, number and the number row's own _id. Row order
		 * is list order, so position 0 is contact 2, which has no photo, and position 1 is contact
		 * 1, the only id the photo path answers.
		 */
		private static final Object[][] PEOPLE = { { 2L, "Janek", "600 900 900", 1L }, { 1L, "Ola", "600 200 300", 3L } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes whatever columns the caller asks for, so any projection gets
			// matching rows; any path other than the two below returns it empty.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getPath().startsWith("/data/phones"))
				for (Object[] person : PEOPLE) {
					Object[] row = new Object[projection.length];
					// Columns map as follows: "data1" gives the number, any name ending in "name"
					// gives the display name, "_id" gives the row id, and every other column gives
					// the contact id. For example, the projection {"_id", "contact_id",
					// "display_name", "data1"} gives {3, 1, name, "600 200 300"} for the second
					// row.
					for (int i = 0; i < row.length; i++)
						row[i] = projection[i].equals("data1") ? person[2] : projection[i].endsWith("name") ? person[1] : projection[i].equals("_id") ? person[3] : person[0];
					cursor.addRow(row);
				}
			// Only contact 1 has a photo; the photo path for contact 2 gets an empty cursor, so
			// that row keeps the default avatar.
			if (uri.getPath().equals("/contacts/1/photo"))
				cursor.addRow(new Object[] { photo() });
			return cursor;
		}

		/**
		 * Encodes a blank 4x4 RGB image as PNG with javax.imageio, so the bytes decode as a real
		 * bitmap; the checked IOException is rethrown unchecked because query cannot declare it.
		 */
		private static byte[] photo() {
			java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
			try {
				javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			return png.toByteArray();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing: insert returns null, and delete and update report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		// The provider is registered before logIn, so queries made while the app starts up already
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		screen = AppDriver.logIn("demo@example.com", "demo1234");
	}

	private boolean dialogSays(int text) {
		// Both checks are needed: the dialog must still be showing, and its whole window text must
		// contain the given string resource.
		return AppDriver.dialog().isShowing() && AppDriver.text(AppDriver.dialog().getWindow().getDecorView()).contains(screen.getString(text));
	}

	/** Ticks the box of a row of the contacts list. */
	private void tick(int position) {
		// getChildAt indexes the views that are currently attached, so position counts visible
		// rows and only matches adapter positions while the list is unscrolled.
		AbsListView list = (AbsListView) screen.findViewById(R.id.friends_list);
		list.getChildAt(position).findViewById(android.R.id.checkbox).performClick();
	}

	/** The phone's SMS service, which only names the SIM to send from (the messages themselves Robolectric keeps). */
	private static void smsService() {
		Class<com.android.internal.telephony.ISms> type = com.android.internal.telephony.ISms.class;
		// The proxy answers every ISms call by return type alone: 1 for int, false for boolean, a
		// fresh Binder for IBinder, and null for everything else.
		Object service = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false
						: method.getReturnType() == android.os.IBinder.class ? new android.os.Binder() : null);
		// It is registered under the "isms" name, so service lookups made after this call get the
		// proxy; calls made earlier got whatever was there before.
		org.robolectric.shadows.ShadowServiceManager.addBinderService("isms", type, (android.os.IInterface) service);
	}

	private Activity openFriends() {
		// The path to friends runs from the top-bar avatar into the profile, then through its
		// friends entry.
		screen = AppDriver.click(screen, R.id.main_top_bar_iv_avatar);
		return AppDriver.click(screen, R.id.profile_top_friends);
	}

	private Activity openSmsInvitation() {
		// Choosing SMS as the way to invite comes first; the invite button then opens the contacts
		// list.
		screen = AppDriver.click(openFriends(), R.id.friends_invite_by_sms);
		return AppDriver.click(screen, R.id.friends_invite_button);
	}

	/** Whether a row of the contacts list shows a photo rather than the default avatar. */
	private boolean showsPhoto(int position) {
		AbsListView list = (AbsListView) screen.findViewById(R.id.friends_list);
		// Only a decoded photo is a BitmapDrawable, so the check tells a loaded photo apart from
		// the default avatar.
		return ((ImageView) list.getChildAt(position).findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void demoAcceptsPiotrsInvitation() {
		screen = openFriends();
		AbsListView grid = (AbsListView) screen.findViewById(R.id.friends_grid);
		// The server's data gives two friends; row 1 is a pending invitation, so it still shows
		// the reject label.
		assertEquals(2, grid.getCount());
		View piotr = grid.getChildAt(1);
		assertTrue(AppDriver.text(piotr).contains("Piotr\nZieliński\n" + screen.getString(R.string.label_reject)));
		// Clicking likes on a pending invitation accepts it.
		piotr.findViewById(R.id.friend_likes).performClick();
		screen = AppDriver.settle(screen);
		screen.onBackPressed();
		// Leaving the friends screen and reopening it makes the grid load again, so the check
		// below sees the saved state rather than the old row.
		screen = AppDriver.click(AppDriver.settle(screen), R.id.profile_top_friends);
		piotr = ((AbsListView) screen.findViewById(R.id.friends_grid)).getChildAt(1);
		// After the reload the row ends with a likes count of 0 and no reject label, which shows
		// the invitation became a friendship.
		assertEquals("Piotr\nZieliński\n" + screen.getString(R.string.friends_likes, 0) + "\n", AppDriver.text(piotr));
	}

	@Test
	public void demoInvitesATickedContact() {
		screen = openFriends();
		screen = AppDriver.click(screen, R.id.friends_invite);
		screen = AppDriver.click(screen, R.id.invite_friends_title);
		// Sending with nothing ticked only opens the no-selection dialog; it has to be dismissed
		// before a row can be ticked.
		assertTrue(dialogSays(R.string.invite_friends_no_selection));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		tick(0);
		screen = AppDriver.click(screen, R.id.invite_friends_title);
		// The invitation goes out only after the confirmation dialog's OK.
		screen = AppDriver.clickInDialog(screen, R.id.button_ok);
		assertTrue(dialogSays(R.string.invite_friends_invited));
	}

	@Test
	public void anSmsInvitationCarriesTheServersText() {
		screen = openFriends();
		screen = AppDriver.click(screen, R.id.friends_invite_by_sms);
		// The heading and points line are text the server supplied.
		assertTrue(AppDriver.text(screen).contains("Zaproś znajomych\nZa każdego znajomego, który dołączy, dostaniesz 20 punktów.\n"));
		screen = AppDriver.click(screen, R.id.friends_invite_button);
		// The service is installed after the list opens but before the send, which is the first
		// point that needs it.
		smsService();
		tick(0);
		screen = AppDriver.click(screen, R.id.invite_friends_title);
		// The message is read back from the shadow's record of multipart sends.
		org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		// Row 0 is contact 2, so the message goes to that contact's number.
		assertEquals("600 900 900", sms.getDestinationAddress());
		// Joining the parts rebuilds the full text whatever way it was split; it must equal the
		// server's invitation text.
		assertEquals("Zbieram punkty za zakupy w aplikacji. Dołącz do mnie i zbieraj razem ze mną!", String.join("", sms.getParts()));
	}

	@Test
	public void theSmsInvitationListShowsEachContactsOwnPhoto() {
		screen = openSmsInvitation();
		assertFalse(showsPhoto(0));
		assertTrue(showsPhoto(1));
	}

	@Test
	public void leavingTheSmsInvitationBeforeTheSendIsReportedIsQuiet() throws Exception {
		screen = openSmsInvitation();
		smsService();
		tick(0);
		screen = AppDriver.click(screen, R.id.invite_friends_title);
		// The sent PendingIntent is captured now, while the invitation screen is still open.
		PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0);
		screen.onBackPressed();
		screen = AppDriver.settle(screen);
		// The send is reported only after the screen has been left; the test passes if the friends
		// screen is showing afterwards without a crash.
		sent.send(Activity.RESULT_OK);
		screen = AppDriver.settle(screen);
		assertTrue(AppDriver.text(screen).contains("Zaproś znajomych\n"));
	}

	@Test
	public void aGiftSentToAFriendIsAmongTheGifts() {
		// Opening a category and then the contest button reaches an offer that can be given as a
		// gift.
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 1);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.contest_button));
		screen = AppDriver.click(screen, R.id.offer_gift_button);
		// Row 1 is contact 1, the one whose name the bonus list shows below.
		tick(1);
		screen = AppDriver.click(screen, R.id.invite_friends_title);
		assertTrue(dialogSays(R.string.give_prezent_sent));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.contest_button));
		// A second attempt at the same offer is refused with the already-sent dialog.
		assertTrue(dialogSays(R.string.offer_already_sent));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		screen.onBackPressed();
		// Two back presses return to the main screen, where the centre of the top bar opens the
		// player's zone.
		screen.onBackPressed();
		screen = AppDriver.click(AppDriver.settle(screen), R.id.main_top_bar_ll_center);
		screen = AppDriver.clickItem(screen, R.id.my_zone_bonus_view, 1);
		// Bonus page 1 lists the gift with its recipient and the +5 points it gave.
		assertEquals("Dla\nOla\n+5\npkt\n", AppDriver.text(screen.findViewById(R.id.bonus_list)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theGiftsPointsFollowTheirPictureLaidOutAgainAtAnotherSize() {
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 1);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.contest_button));
		GiftPointsView points = (GiftPointsView) screen.findViewById(R.id.offer_points);
		// The shown view is laid out again at twice its width; getWidth then returns the new
		// width, so a 200-pixel view becomes 400.
		points.layout(points.getLeft(), points.getTop(), points.getRight() + points.getWidth(), points.getBottom());
		// The same picture laid out at that size only.
		GiftPointsView fresh = (GiftPointsView) LayoutInflater.from(screen).inflate(R.layout.lookbook_gift2_layout, null).findViewById(R.id.offer_points);
		// setPoints(5) makes the fresh view show the same points as the offer, so only the layout
		// can differ.
		fresh.setPoints(5);
		// The fresh view is laid out once, directly at the new size, which is what the relaid-out
		// view must match.
		fresh.layout(0, 0, points.getWidth(), points.getHeight());
		assertTrue(BrowseTest.drawnAlike(fresh, points));
	}
}
