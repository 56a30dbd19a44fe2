/*
 * Tests of the main screen driven through AppDriver. Each test starts with a fresh server and a
 * logged-in main screen, and most tests first call welcome, which closes the login points bubble,
 * lets time pass, taps the advert dialog and closes the advert's bubble. Bubbles and the advert
 * are found by their fragment tags, points are read from the top bar's text, and screens are
 * compared as flattened text. screen is reassigned after every step because an action can leave
 * the app on another activity.
 */
package pl.norroria.hop2shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.duplicate.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import pl.norroria.hop2shop.adapters.CategorySimpleAdapter;
import pl.norroria.hop2shop.adapters.OfferListAdapter;
import pl.norroria.hop2shop.api.responseobjects.Direction;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.hop2shop.views.Bar;
import pl.norroria.hop2shop.views.InfiniteViewPager;
import pl.norroria.hop2shop.views.TagView;

/** The main screen's categories and points, lookbooks, likes and favourites, and the partners' special offers. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * The activity on screen, replaced by the result of every AppDriver action.
	 */
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		// Each test gets fresh server state, so points, likes and seen lookbooks from an earlier
		// test do not carry over.
		AppDriver.startServer();
		screen = AppDriver.logIn("demo@example.com", "demo1234");
	}

	@Test
	public void loginPointsOnceADayThenTheAdvertPaysWhenClosed() {
		// While the bubble is open the top bar still shows 100; closing it brings 105, and closing
		// the advert's bubble brings 110.
		assertEquals("+5", bubble(screen));
		assertEquals("100 pkt", points(screen));
		screen = closeBubble(screen);
		assertEquals("105 pkt", points(screen));
		screen = AppDriver.later(screen, 600);
		screen = AppDriver.tap(screen, dialog(screen, "imagedialog").getView());
		assertEquals("+5", bubble(screen));
		screen = closeBubble(screen);
		assertEquals("110 pkt", points(screen));

		// A second launch follows: after a second of app time no bubble or advert has appeared and
		// the total is still 110, so the login award is not paid twice.
		screen = AppDriver.launch(MainActivity.class);
		screen = AppDriver.later(screen, 1000);
		assertNull(bubble(screen));
		assertNull(dialog(screen, "imagedialog"));
		assertEquals("110 pkt", points(screen));
	}

	@Test
	public void lookbookViewedToTheEndPaysAndItsCategoryThenOffersLess() {
		screen = welcome(screen);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		// The Back button's label is removed so that the assertion covers only the header and the
		// lookbook names.
		assertEquals("Obejrzyj wszystkie i zdobądź 30 pkt\nJesień w mieście\nNiespodzianki\n", AppDriver.text(screen.findViewById(R.id.fragment_container)).replace("Wstecz\n", ""));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 0);
		ViewPager offers = (ViewPager) screen.findViewById(R.id.lookbook_viewpager);
		assertEquals("Kurtka jesienna", ((TextView) screen.findViewById(R.id.product_title)).getText().toString());
		// Before each page turn there must be no bubble, so the +20 can only come with the last
		// page; with 3 pages, the loop checks before moving to page 1 and before moving to page 2,
		// and the bubble is checked after that.
		for (int page = 1; page < offers.getAdapter().getCount(); page++) {
			assertNull(bubble(screen));
			offers.setCurrentItem(page);
			screen = AppDriver.settle(screen);
		}
		assertEquals("+20", bubble(screen));
		screen = closeBubble(screen);
		// Two backs leave the lookbook and then the category; 110 plus the 20 paid makes 130.
		screen.onBackPressed();
		screen.onBackPressed();
		screen = AppDriver.settle(screen);
		assertEquals("130 pkt", points(screen));
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		assertTrue(AppDriver.text(screen).contains("Obejrzyj wszystkie i zdobądź 10 pkt"));
	}

	@Test
	public void aTapOnTheMainPagerInItsLastCopyOpensThatCategory() {
		screen = welcome(screen);
		// count / 3 * 2 uses integer division and gives the first page of the third copy; for
		// example, 4 categories in 3 copies give 12 / 3 * 2 = 8.
		InfiniteViewPager pager = (InfiniteViewPager) screen.findViewById(R.id.viewpager);
		// Where a fling past the middle copy leaves the pager until it has settled back into it.
		pager.setCurrentItem(pager.getAdapter().getCount() / 3 * 2, false);
		screen = AppDriver.tap(screen, pager);
		assertTrue(AppDriver.text(screen).contains("Obejrzyj wszystkie i zdobądź 30 pkt"));
	}

	/** In native graphics, where a recycled bitmap fails as on a phone. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCategorysPointsBarOffScreenAndBackTakesProgressAndANewSize() {
		screen = welcome(screen);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		Bar bar = (Bar) screen.findViewById(R.id.category_progress_bar);
		ViewGroup parent = (ViewGroup) bar.getParent();
		// The bar is detached, updated while off screen, attached again and laid out at half its
		// width. The test has no assertion and passes as long as drawing during settle does not
		// throw.
		parent.removeView(bar);
		// As the category renders its progress again.
		bar.setProgress(2, 3);
		parent.addView(bar);
		bar.layout(0, 0, bar.getWidth() / 2, bar.getHeight());
		screen = AppDriver.settle(screen);
	}

	/** In native graphics, where text along a path is drawn. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anOffersTagTextFollowsTheTagLaidOutAgainAtAnotherSize() {
		screen = welcome(screen);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 0);
		// The tag is a Long, so 101L is needed: an Integer 101 is not equal to it and would find
		// no page.
		TagView tag = (TagView) screen.findViewById(R.id.lookbook_viewpager).findViewWithTag(101L).findViewById(R.id.tag);
		// The left edge stays where it is and the right edge moves out by the tag's own width,
		// doubling the width.
		tag.layout(tag.getLeft(), tag.getTop(), tag.getRight() + tag.getWidth(), tag.getBottom());
		// The same tag laid out at that size only.
		TagView fresh = (TagView) LayoutInflater.from(screen).inflate(R.layout.lookbook_offer_layout, null).findViewById(R.id.tag);
		// The fresh tag gets a copy of the same drawable, the same direction and the same text, so
		// any pixel difference comes from laying the widened tag out again rather than from its
		// content.
		fresh.setImageDrawable(tag.getDrawable().getConstantState().newDrawable());
		fresh.setDirection(Direction.LEFT);
		fresh.setTekst("Nowość");
		// The fresh tag is laid out only once, at the widened size, and drawnAlike compares every
		// pixel, so text still placed for the old size would make the two differ.
		fresh.layout(0, 0, tag.getWidth(), tag.getHeight());
		assertTrue(drawnAlike(fresh, tag));
	}

	@Test
	public void likedOfferIsInTheFavouritesUntilTakenOut() {
		screen = welcome(screen);
		screen = AppDriver.click(screen, R.id.main_btn_show_listview);
		// Choosing the drawer's second row changes which offer the category's first lookbook opens
		// on.
		screen = AppDriver.clickItem(screen, R.id.main_drawer_listview, 1);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 0);
		assertEquals("Buty do biegania", ((TextView) screen.findViewById(R.id.product_title)).getText().toString());
		screen = AppDriver.tap(screen, screen.findViewById(R.id.lookbook_viewpager));
		assertEquals(screen.getString(R.string.offer_like), ((TextView) AppDriver.dialog().findViewById(R.id.offer_like)).getText().toString());
		screen = AppDriver.clickInDialog(screen, R.id.offer_like);
		// The count is 2: one offer was liked before this test began and one has just been liked.
		assertEquals("2", ((TextView) screen.findViewById(R.id.lookbook_all_my_likes)).getText().toString());

		screen = AppDriver.click(screen, R.id.lookbook_all_my_likes);
		assertTrue(AppDriver.text(screen).contains("Polubienia: 2"));
		GridView favourites = (GridView) screen.findViewById(R.id.profile_grid);
		OfferListAdapter adapter = (OfferListAdapter) favourites.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("Kurtka jesienna", adapter.getItem(0).getTitle());
		assertEquals("Buty do biegania", adapter.getItem(1).getTitle());
		// The delete goes through the button inside the second grid cell rather than through the
		// grid's item click.
		favourites.getChildAt(1).findViewById(R.id.offer_button).performClick();
		screen = AppDriver.settle(screen);
		assertTrue(AppDriver.text(screen).contains("Polubienia: 1"));
		// The adapter marks the removed offer as deleted and leaves the remaining one unmarked.
		assertTrue(adapter.isDeleted(109));
		assertFalse(adapter.isDeleted(101));
	}

	@Test
	public void lookbookLeftBeforeTheServerAnswersIsStillMarkedSeenInItsCategory() {
		screen = welcome(screen);
		screen = AppDriver.tap(screen, screen.findViewById(R.id.viewpager));
		screen = AppDriver.clickItem(screen, R.id.category_grid_view, 0);
		// The server's answers come only once the lookbook has gone.
		PausedExecutorService requests = new PausedExecutorService();
		// From here every AsyncTask goes to the paused executor, so the requests made on the last
		// page and on leaving wait until runAll, after the lookbook has closed and a second of app
		// time has passed.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		ViewPager offers = (ViewPager) screen.findViewById(R.id.lookbook_viewpager);
		offers.setCurrentItem(offers.getAdapter().getCount() - 1);
		screen.onBackPressed();
		screen = AppDriver.later(screen, 1000);
		requests.runAll();
		screen = AppDriver.settle(screen);
		GridView lookbooks = (GridView) screen.findViewById(R.id.category_grid_view);
		assertTrue(((LookbooksResponse.Lookbook) lookbooks.getAdapter().getItem(0)).isHasSee());
	}

	@Test
	public void partnersListOpensASpecialOffersOffersAndItsPartnersCentres() {
		screen = welcome(screen);
		screen = AppDriver.click(screen, R.id.main_btn_partners);
		// The special offers are checked as all their texts in list order, two lines for each of
		// the first two offers and one for the third.
		assertEquals("-30%\nna obuwie biegowe\nKurtki\ntaniej o 50 zł\ndo niedzieli\n", AppDriver.text(screen.findViewById(R.id.partners_listview)));
		((ListView) screen.findViewById(R.id.partners_listview)).getChildAt(0).performClick();
		screen = AppDriver.settle(screen);
		assertEquals("Buty do biegania", ((TextView) screen.findViewById(R.id.product_title)).getText().toString());
		assertTrue(AppDriver.text(screen).contains("Oddychający materiał"));
		screen.onBackPressed();
		screen = AppDriver.settle(screen);
		screen = AppDriver.click(screen, R.id.partner_logo);
		String map = AppDriver.text(screen);
		// The first centre must come before the second and the third must not appear at all; the
		// whole screen text is the failure message.
		assertTrue(map, map.indexOf("Galeria Centrum") >= 0 && map.indexOf("Galeria Centrum") < map.indexOf("Galeria Wawel"));
		assertFalse(map, map.contains("Pasaż Mokotów"));
	}

	@Test
	public void categoryWithAnOfferOfAnotherTypeShowsItsNameInARecycledRow() {
		ListView list = (ListView) screen.findViewById(R.id.main_drawer_listview);
		CategorySimpleAdapter categories = (CategorySimpleAdapter) list.getAdapter();
		categories.getItem(2).getOffer().setOfferType(OfferType.OfferTypeEnum.Offer);
		// Row 0 is built fresh and then reused as the convertView for row 2, whose offer type was
		// just changed, so the reused row must show row 2's name instead of keeping BONUS.
		View row = categories.getView(0, null, list);
		assertEquals("BONUS\n", AppDriver.text(row));
		assertEquals("Kawa gratis\n", AppDriver.text(categories.getView(2, row, list)));
	}

	/** Closes the welcome: the login points bubble, then the advert, then its points bubble. */
	static Activity welcome(Activity screen) {
		screen = closeBubble(screen);
		// dialog returns null until the advert has been added, and getView would then throw, so
		// time passes on the app's clock first.
		screen = AppDriver.later(screen, 600);
		screen = AppDriver.tap(screen, dialog(screen, "imagedialog").getView());
		return closeBubble(screen);
	}

	static Activity closeBubble(Activity screen) {
		// The bubble closes through a tap on its view, and 600 ms of app time then pass before the
		// next step.
		screen = AppDriver.tap(screen, dialog(screen, "bubble").getView());
		return AppDriver.later(screen, 600);
	}

	/** The big text of the points bubble on screen, or null. */
	static String bubble(Activity screen) {
		DialogFragment bubble = dialog(screen, "bubble");
		// bigText is read from the arguments the bubble was created with, so the check does not
		// depend on its layout.
		return bubble == null ? null : bubble.getArguments().getString("bigText");
	}

	static DialogFragment dialog(Activity screen, String tag) {
		// Returns null if no fragment has that tag, and throws ClassCastException if the screen is
		// not a FragmentActivity.
		return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Whether two views of one size draw the same pixels. */
	static boolean drawnAlike(View one, View other) {
		// Views of different sizes give bitmaps that sameAs reports as different, and a width or
		// height of 0 makes createBitmap throw.
		Bitmap first = Bitmap.createBitmap(one.getWidth(), one.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(other.getWidth(), other.getHeight(), Bitmap.Config.ARGB_8888);
		one.draw(new Canvas(first));
		other.draw(new Canvas(second));
		return first.sameAs(second);
	}

	static String points(Activity screen) {
		// The whole label, such as "105 pkt", is compared as one string.
		return ((TextView) screen.findViewById(R.id.main_top_bar_tv_points)).getText().toString();
	}
}
