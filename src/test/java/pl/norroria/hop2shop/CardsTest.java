/*
 * Tests of loyalty cards, phone confirmation and payment cards. Each test starts a fresh server,
 * logs in one of two seeded users and works through the screens with AppDriver. For the length of
 * each test, System.out is split into two streams, so that what the server prints, including the
 * SMS with the confirmation code, can be searched while still reaching the log. tearDown restores
 * the original stream. Dialog messages are checked against the text of the last dialog shown.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loyalty cards, the phone confirmation and payment cards, through the player's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

	/**
	 * The stream in place before the test, written through during the test and restored in
	 * tearDown.
	 */
	private final PrintStream out = System.out;
	/** What the server printed (the SMS it would send). */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		AppDriver.startServer();
		// Every byte goes both to the original stream and to printed, and autoflush is on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				printed.write(b);
			}
		}, true));
	}

	@After
	public void tearDown() {
		// Restored after every test, pass or fail, so later tests do not write into this test's
		// buffer.
		System.setOut(out);
	}

	private void start(String email, String password) {
		screen = AppDriver.logIn(email, password);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private boolean dialogSays(int text) {
		// True only while the last dialog is showing and its text contains the string with that
		// id; if no dialog was ever shown, dialog() is null and this call throws.
		return AppDriver.dialog().isShowing() && AppDriver.text(AppDriver.dialog().getWindow().getDecorView()).contains(screen.getString(text));
	}

	@Test
	public void anAddedCardShowsItsBarcode() throws Exception {
		start("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_btn_cards);
		screen = AppDriver.click(screen, R.id.cards_new);
		type(R.id.card_name, "Biblioteka");
		type(R.id.card_number, "036000291452");
		screen = AppDriver.click(screen, R.id.new_card);
		// The new card is listed after the card that was already there.
		assertTrue(AppDriver.text(screen).contains("Moda Miejska Klub\nBiblioteka\n"));
		screen = AppDriver.clickItem(screen, R.id.cards_list, 2);
		assertTrue(AppDriver.text(screen).contains("Biblioteka\n"));
		assertTrue(AppDriver.text(screen).contains("036000291452\n"));
		Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.card_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The drawn barcode is read back with zxing: its pixels are copied out as ARGB ints,
		// binarized and decoded with the format detected, so both the format and the digits are
		// checked. decode throws if it finds no code.
		Result read = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
		assertEquals(BarcodeFormat.UPC_A, read.getBarcodeFormat());
		assertEquals("036000291452", read.getText());
	}

	@Test
	public void aCardWithoutANameIsNotSent() {
		start("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_btn_cards);
		screen = AppDriver.click(screen, R.id.cards_new);
		type(R.id.card_number, "5901234123457");
		// A number with no name brings the card_not_filled dialog, and after going back the list
		// still has 4 rows, so nothing was added.
		screen = AppDriver.click(screen, R.id.new_card);
		assertTrue(dialogSays(R.string.card_not_filled));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		screen = AppDriver.click(screen, R.id.new_card_back);
		assertEquals(4, ((ListView) screen.findViewById(R.id.cards_list)).getCount());
	}

	@Test
	public void aDeletedCardLeavesTheList() {
		start("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_btn_cards);
		screen = AppDriver.clickItem(screen, R.id.cards_list, 1);
		screen = AppDriver.click(screen, R.id.card_delete);
		assertTrue(dialogSays(R.string.card_delete_question));
		screen = AppDriver.clickInDialog(screen, R.id.button_ok);
		// Both list titles remain, with the two other cards listed together after the deleted one
		// has gone.
		String shown = AppDriver.text(screen);
		assertTrue(shown, shown.contains(screen.getString(R.string.cards_list_title0) + "\n" + screen.getString(R.string.cards_list_title1) + "\n"));
		assertTrue(shown, shown.contains("Moda Miejska Klub\nSport Plus Karta\n"));
	}

	/** Piotr, who has no confirmed phone, goes to link a payment card and is asked for his number, then for the code. */
	private void verifyPiotrsPhone() {
		start("piotr@example.com", "piotr123");
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_bank);
		screen = AppDriver.click(screen, R.id.my_zone_bank_conenct_card);
		screen = AppDriver.click(screen, R.id.buy_and_get_link_card);
		type(R.id.verify_input, "600300400");
		screen = AppDriver.click(screen, R.id.verify_verify);
		assertTrue(AppDriver.text(screen).contains("600300400\n"));
	}

	@Test
	public void aPhoneIsConfirmedWithTheCodeFromTheSms() {
		verifyPiotrsPhone();
		// The code is taken from the printed SMS as 8 or more non-space characters after " is ";
		// if it is not found, the printed text becomes the failure message.
		Matcher sms = Pattern.compile("SMS to 600300400: .* is (\\S{8,})").matcher(printed.toString());
		assertTrue(printed.toString(), sms.find());
		// A wrong code of valid length is sent first and refused with a dialog before the real
		// code is typed.
		type(R.id.confirm_input, "WRONG123");
		screen = AppDriver.click(screen, R.id.confirm_button);
		assertTrue(dialogSays(R.string.error_sms_code));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		type(R.id.confirm_input, sms.group(1));
		// Eight characters make the button read as ready to check the code; in
		// aShortCodeIsNotSent, seven characters leave it at not yet.
		assertEquals(screen.getString(R.string.confirm_check_code), ((Button) screen.findViewById(R.id.confirm_button)).getText().toString());
		screen = AppDriver.click(screen, R.id.confirm_button);
		assertNotNull(screen.findViewById(R.id.card_link));
	}

	@Test
	public void aShortCodeIsNotSent() {
		verifyPiotrsPhone();
		type(R.id.confirm_input, "ABC1234");
		assertEquals(screen.getString(R.string.confirm_not_yet), ((Button) screen.findViewById(R.id.confirm_button)).getText().toString());
		screen = AppDriver.click(screen, R.id.confirm_button);
		// The click sends nothing, and the phone step's view is still on screen.
		assertNotNull(screen.findViewById(R.id.verify_verify));
	}

	/** Demo, whose phone is confirmed, goes from her zone's settings to linking a payment card. */
	private void openLinkCard() {
		screen = AppDriver.click(screen, R.id.my_zone_settings);
		screen = AppDriver.click(screen, R.id.settings_buy_and_collect);
		screen = AppDriver.click(screen, R.id.buy_and_get_link_card);
	}

	@Test
	public void aPaymentCardIsLinkedOnceItsProviderIsChosen() {
		start("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		openLinkCard();
		// A number with no provider chosen is refused; the spinner's item 1 is then selected and
		// the screen settled so the selection's listener runs before the same number is linked.
		type(R.id.card_number, "5500 0000 0000 0004");
		screen = AppDriver.click(screen, R.id.card_link);
		assertTrue(dialogSays(R.string.card_not_filled));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		((Spinner) screen.findViewById(R.id.card_card_spinner)).setSelection(1);
		screen = AppDriver.click(AppDriver.settle(screen), R.id.card_link);
		assertTrue(dialogSays(R.string.card_linked));
		screen = AppDriver.clickInDialog(screen, R.id.dialog_button);
		screen = AppDriver.click(screen, R.id.card_unlink);
		// The linked list now ends with the new card's last four digits after the card that was
		// already linked.
		assertTrue(AppDriver.text(screen).contains("Visa **** 1234\nMastercard **** 0004\n"));
	}

	@Test
	public void anUnlinkedPaymentCardClosesThePiggyBanks() {
		start("demo@example.com", "demo1234");
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_bank);
		// With a card linked the bank's overlay is hidden and the piggy banks show their points.
		assertFalse(screen.findViewById(R.id.my_zone_bank_overlay).isShown());
		assertTrue(AppDriver.text(screen).contains("60 pkt\n40 pkt\n"));
		openLinkCard();
		// The first click opens the list of linked cards.
		screen = AppDriver.click(screen, R.id.card_unlink);
		// Nothing ticked: nothing is removed.
		screen = AppDriver.click(screen, R.id.card_unlink);
		assertEquals(1, ((ListView) screen.findViewById(R.id.card_list)).getCount());
		// Ticking row 0 and clicking again removes the only linked card.
		screen = AppDriver.clickItem(screen, R.id.card_list, 0);
		screen = AppDriver.click(screen, R.id.card_unlink);
		assertEquals(0, ((ListView) screen.findViewById(R.id.card_list)).getCount());
		// The zone shown again keeps its bank as it was (the first commit only ever hides the overlay); a new one shows it.
		for (int i = 0; i < 5; i++) {
			screen.onBackPressed();
			// Each back is settled before the next one, so the screens close one at a time.
			screen = AppDriver.settle(screen);
		}
		screen = AppDriver.click(screen, R.id.main_top_bar_ll_center);
		screen = AppDriver.click(screen, R.id.my_zone_bank);
		assertTrue(screen.findViewById(R.id.my_zone_bank_overlay).isShown());
	}
}
