/*
 * Runs the home screen: a looping pager of category cards, a points counter and a slide-in drawer
 * listing the same categories. The first start fetches categories through a location-aware call,
 * keeps the response and builds the pager in parseResponse. Later starts reuse that response,
 * restore the saved page and fetch new trophies and points. Taps on a card go to a category or
 * partner-logo handler. Category clicks are routed by offer type to prize, charity card, offer
 * dialog, video, scanner or second-offer screens. The nested DepthPageTransformer animates pages
 * and tilts them at an angle it picks from the swipe direction.
 */
package pl.norroria.hop2shop.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.duplicate.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

import pl.norroria.hop2shop.PlayerData;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.CategorySimpleAdapter;
import pl.norroria.hop2shop.adapters.NewCategoryAdapter;
import pl.norroria.hop2shop.adapters.NewLookbookAdapter;
import pl.norroria.hop2shop.adapters.PagerItem;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetMyCategory;
import pl.norroria.hop2shop.api.methods.GetNewTrophies;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketingSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.NewTrophiesResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.tools.DrawerAnimation;
import pl.norroria.hop2shop.views.InfiniteViewPager;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class MainScreenFragment extends H2SFragment implements NewCategoryAdapter.OnCategoryClickListener, AdapterView.OnItemClickListener, View.OnClickListener, NewLookbookAdapter.OnOfferChangeListener {

	private static final String TAG = "MainScreenFragment";

	private Handler handler;

	private Location lastLocation;

	private ViewGroup drawer, mainContainer;

	private InfiniteViewPager viewPager;

	private ListView drawerListView;

	private TextView pointsTextView;

	private boolean drawerVisible;

	private View photosParent;

	private Button showListViewButton;

	private CategorySimpleAdapter categorySimpleAdapter;

	/**
	 * Delay in milliseconds before the advert dialog opens, as passed to Handler.postDelayed.
	 */
	private static final int ADVERT_DELAY = 500;

	public static Fragment getInstance() {

		return new MainScreenFragment();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		handler = new Handler();
		categorySimpleAdapter = new CategorySimpleAdapter(getActivity(), app.getImageLoader());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.screen_main, container, false);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}

	/**
	 * Stays -1 until a page is selected; parseResponse restores the page only when the value is
	 * zero or more.
	 */
	private int lastSelectedPage = -1;

	/**
	 * Tap tolerance in pixels. It holds a raw 30 until parseResponse converts 30dp for the current
	 * screen density.
	 */
	private int dp30px = 30;

	/**
	 * Null until the first categories call succeeds. onStart uses null to choose between fetching
	 * and reusing, and onActivityResult reads this field without a null check.
	 */
	private MyCategoriesResponse myCategoriesResponse;

	private NewCategoryAdapter pageAdapter;

	/**
	 * Pager position saved in onStop and reapplied only when onStart reuses the cached response.
	 */
	private int lastPage = 0;

	@Override
	public void onStop() {

		lastPage = viewPager.getCurrentItem();
		super.onStop();
	}

	@Override
	public void onStart() {

		super.onStart();

		// A response is fetched only once per fragment instance; later starts only refresh points
		// and trophies.
		if (myCategoriesResponse == null) {

			OnLocationAwareMethodFinishedListener listener = new OnLocationAwareMethodFinishedListener() {

				@Override
				public void onPostExecute(GenericResponse result, Location myLocation) {

					if (!checkResponseForErrors(result)) {
						myCategoriesResponse = (MyCategoriesResponse) result;
						int loginPoints = myCategoriesResponse.getPointsForLogin();
						int playerPoints = myCategoriesResponse.getPlayerPoints();
						// The counter first shows the total before the login bonus, and the bubble
						// then shows the bonus. For example, 120 player points and 20 login points
						// put 100 on the counter, and the bubble gets "+20" with the full 120.
						myCategoriesResponse.setPlayerPoints(playerPoints - loginPoints);
						parseResponse();
						// Without a login bonus the advert is tried at once. With one, it waits
						// until onActivityResult receives BUBBLE_AFTER_LOGIN_REQUEST_CODE.
						if (loginPoints > 0) {
							int middleScreen = getResources().getDisplayMetrics().widthPixels / 2;
							showBubble(new int[] { middleScreen, 0 }, "+" + loginPoints, getString(R.string.congratulations), playerPoints, BUBBLE_AFTER_LOGIN_REQUEST_CODE);
						} else
							tryToShowAdvert();
					}
				}

				@Override
				public void onLocationChanged(Location myLocation) {

					lastLocation = myLocation;
				}
			};
			executeLocationAwareMethod(new GetMyCategory(), listener);
		} else {
			// Rebuilds the pager from the cached response, using the points now held in player
			// data.
			myCategoriesResponse.setPlayerPoints(app.getPlayerData().getPoints());
			parseResponse();
			// Runs after parseResponse, so it overrides the lastSelectedPage restore done there.
			viewPager.setCurrentItem(lastPage, false);

			GetNewTrophies method = new GetNewTrophies();
			new ApiAsyncTask(app) {
				protected void onPostExecute(GenericResponse result) {

					// The task can finish after the fragment is detached, and getString needs an
					// attached fragment, so such results are dropped.
					if (isAdded() && !checkResponseForErrors(result)) {
						NewTrophiesResponse trophiesResponse = (NewTrophiesResponse) result;
						boolean trophyShown = false;
						if (trophiesResponse.getTrophy() != null) {
							trophyShown = true;
							trophiesResponse.getTrophy().setName(getString(R.string.new_trophy, trophiesResponse.getTrophy().getName()));
							showTrophyInfoDialog(objToStr(trophiesResponse.getTrophy()));
						}
						// New points are the server total minus the stored total. For example, a
						// server total of 130 and a stored 100 give 30, and the bubble shows "+30"
						// with 130.
						int newPoints = trophiesResponse.getPoints() - app.getPlayerData().getPoints();
						// Anonymous users and users with no gain get the server total written
						// straight into player data, the response and the counter. A registered
						// user who gained points gets a bubble instead, unless a trophy dialog was
						// shown.
						if (!app.isAnonUser() && newPoints > 0) {
							if (!trophyShown)
								showBubble("+" + newPoints, getString(R.string.congratulations), trophiesResponse.getPoints());
						} else {
							// Set actual points in player data
							app.getPlayerData().setPoints(trophiesResponse.getPoints());
							myCategoriesResponse.setPlayerPoints(trophiesResponse.getPoints());
							pointsTextView.setText(getString(R.string.main_points, trophiesResponse.getPoints()));
						}
					}

				}
			}.execute(new GetNewTrophies[] { method });
		}
	}

	/**
	 * Shows the advert only when the advertisement, its cover and the cover path are all non-null.
	 * It is posted to run after ADVERT_DELAY, using the reference held when the delay ends.
	 */
	private void tryToShowAdvert() {

		//check if there is advert to show
		if ((myCategoriesResponse.getAdvertisement() != null) && (myCategoriesResponse.getAdvertisement().getCover() != null)
				&& (myCategoriesResponse.getAdvertisement().getCover().getPath() != null)) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					showAdvertisement(myCategoriesResponse.getAdvertisement());
				}
			}, ADVERT_DELAY);
		}
	}

	/**
	 * Needs a non-null myCategoriesResponse and views that connectUIReferences has already bound.
	 * Each call makes a new adapter and new listeners, replacing the old ones.
	 */
	private void parseResponse() {

		ArrayList<MyCategoriesResponse.Category> categories = myCategoriesResponse.getCategories();
		for (MyCategoriesResponse.Category c : categories) {
			Debug.debug("categories: " + objToStr(c));
		}
		pageAdapter = new NewCategoryAdapter(getActivity(), categories, app.getImageLoader(), this, this);

		viewPager.setAdapter(pageAdapter);

		if (lastSelectedPage >= 0)
			viewPager.setCurrentItem(lastSelectedPage, false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {

				lastSelectedPage = page;

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			@SuppressLint("NewApi")
			public void onPageScrollStateChanged(int scrollState) {

			}
		});

		// Converts 30dp to pixels. At density 2 this gives 60px, so a finger moving up to 60px on
		// each axis still counts as a tap.
		dp30px = StaticTools.dpToPx(getResources(), 30);
		viewPager.setExternalOnTouchListener(new View.OnTouchListener() {
			float startX, startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Raw screen coordinates are used, so the down and up points compare in one frame,
				// and the card's hit test receives screen positions.
				float x = event.getRawX();
				float y = event.getRawY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = x;
					startY = y;
					break;
				case MotionEvent.ACTION_UP:
					Debug.debug("startX: " + startX);
					Debug.debug("x: " + x);
					Debug.debug("startY: " + startY);
					Debug.debug("y: " + y);
					Debug.debug("Math.abs(startX - x): " + Math.abs(startX - x));
					Debug.debug("Math.abs(startY - y): " + Math.abs(startY - y));
					Debug.debug("dp30px: " + dp30px);
					// treat as a tap only if the finger barely moved
					if ((Math.abs(startX - x) <= dp30px) && (Math.abs(startY - y) <= dp30px)) {
						// getRealCurrentItem is used as an index into categories, the same list
						// the adapter and drawer hold.
						final MyCategoriesResponse.Category currentCategory = categories.get(viewPager.getRealCurrentItem());
						// ACTION1 opens the category and ACTION2 the partner logo's map view. Any
						// other region is ignored.
						switch (currentCategory.getActionOnClick(x, y)) {
						case PagerItem.ACTION1:
							Debug.debug("xxxPagerItem.ACTION1: " + currentCategory);
							onCategoryClicked(currentCategory);
							break;
						case PagerItem.ACTION2:
							onPartnerLogoClicked(currentCategory);
							break;
						default:
							break;
						}

					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return true;
			}
		});

		// The drawer list shows the same category list in the same order, so a drawer row position
		// is used directly as a pager item.
		categorySimpleAdapter.setCategories(categories);

		// Writes the response total back to player data, which later starts and onActivityResult
		// read as the current points.
		app.getPlayerData().setPoints(myCategoriesResponse.getPlayerPoints());

		pointsTextView.setText(getString(R.string.main_points, myCategoriesResponse.getPlayerPoints()));

		// The drawer button appears only once categories exist to list.
		showListViewButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	private void connectUIReferences(final View v) {

		mainContainer = (ViewGroup) v.findViewById(R.id.main_container);
		drawer = (ViewGroup) mainContainer.findViewById(R.id.main_drawer);
		photosParent = v.findViewById(R.id.photos_parent);
		viewPager = (InfiniteViewPager) v.findViewById(R.id.viewpager);
		// Transformed pages are drawn past their bounds, and this keeps those parts visible.
		viewPager.setClipChildren(false);
		// One instance both transforms pages and is handed to the pager as its direction computer.
		// The angle its onTouch picks is the one transformPage reads.
		DepthPageTransformer dpt = new DepthPageTransformer(getActivity());
		viewPager.setPageTransformer(true, dpt);
		viewPager.setDirectionComputer(dpt);
		viewPager.setOffscreenPageLimit(1);

		pointsTextView = (TextView) v.findViewById(R.id.main_top_bar_tv_points);

		drawerListView = (ListView) v.findViewById(R.id.main_drawer_listview);

	}

	private void setListeners(final View v) {

		drawerListView.setAdapter(categorySimpleAdapter);
		drawerListView.setOnItemClickListener(this);
		// The avatar, centre and award views pass through a check that blocks anonymous users,
		// while the map button skips it.
		v.findViewById(R.id.main_top_bar_iv_avatar).setOnClickListener(localOnButtonClickListener);
		v.findViewById(R.id.main_top_bar_ll_center).setOnClickListener(localOnButtonClickListener);
		v.findViewById(R.id.main_top_bar_iv_award).setOnClickListener(localOnButtonClickListener);
		v.findViewById(R.id.main_map).setOnClickListener(onButtonClickListener);

		v.findViewById(R.id.main_btn_cards).setOnClickListener(onBottomBarClickListener);
		v.findViewById(R.id.main_btn_scan).setOnClickListener(onBottomBarClickListener);
		v.findViewById(R.id.main_btn_partners).setOnClickListener(onBottomBarClickListener);
		v.findViewById(R.id.main_btn_help).setOnClickListener(onBottomBarClickListener);

		mainContainer.findViewById(R.id.main_btn_close_listview).setOnClickListener(this);

		showListViewButton = (Button) mainContainer.findViewById(R.id.main_btn_show_listview);
		showListViewButton.setOnClickListener(this);
	}

	private View.OnClickListener localOnButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {

			// The base handler runs only when blockAnonymousUser returns false.
			if (!blockAnonymousUser())
				onButtonClickListener.onClick(v);
		}
	};

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.main_btn_close_listview:
			hideDrawer();
			break;
		case R.id.main_btn_show_listview:
			showDrawer();
			break;
		}

	}

	/**
	 * drawerVisible is set only when the show animation ends, not when it starts.
	 */
	private void showDrawer() {

		if (!drawerVisible) {

			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {

					drawerVisible = true;
				}
			};
			new DrawerAnimation(photosParent, drawer).show(al);
		}
	}

	private void hideDrawer() {

		if (drawerVisible) {

			Animation.AnimationListener al = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {

				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {

					drawerVisible = false;
				}
			};
			// The DrawerAnimation arguments are swapped from showDrawer, so the drawer moves out
			// and the photos come back.
			new DrawerAnimation(drawer, photosParent).show(al);
		}
	}

	@Override
	public void onCategoryClicked(final MyCategoriesResponse.Category category) {

		Debug.debug("onCategoryClicked: " + category.getId());
		// With no offer the category screen opens. Otherwise the offer type decides: a prize, a
		// subvention card wrapped as the only bonus card of a new FundationsResponse for the
		// charity chooser, or the general offer handler.
		if (category.getOffer() == null)
			super.showCategory(category);
		else if (OfferType.OfferTypeEnum.Prize.equals(category.getOffer().getOfferType())) {
			super.showPrize(new FundationsResponse.Prize(category.getOffer()));
		} else if (OfferType.OfferTypeEnum.SubventionCard.equals(category.getOffer().getOfferType())) {
			FundationsResponse fr = new FundationsResponse();
			ArrayList<FundationsResponse.BonusCard> bonusCards = new ArrayList<FundationsResponse.BonusCard>(1);
			bonusCards.add(new FundationsResponse.BonusCard(category.getOffer()));
			fr.setBonusCards(bonusCards);
			donateCharityChoose(fr);
		} else
			onOfferClick(category.getOffer());
	}

	@Override
	public void onPartnerLogoClicked(final MyCategoriesResponse.Category category) {

		Debug.debug("onPartnerLogoClicked: " + category.getId());
		// The partner is looked up on the map using the full cached response and the card's
		// partner id.
		showOnMap(myCategoriesResponse, category.getPartnerId());
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		viewPager.setCurrentItem(position);
		hideDrawer();
	}

	private void showAdvertisement(final MyCategoriesResponse.Advertisement advertisement) {

		showImageDialog(advertisement.getId(), advertisement.getCover().getPath());
	}

	/**
	 * BUBBLE_REQUEST_CODE updates points and still goes to the base class.
	 * BUBBLE_AFTER_LOGIN_REQUEST_CODE updates points and then opens the advert that was held back
	 * after login.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		Debug.debug("main screen onActivityResult");
		// 103 and 104 carry the new total in the "playerPoints" extra and fall back to the current
		// points when that extra or the whole result is absent.
		if (requestCode == BUBBLE_REQUEST_CODE || requestCode == BUBBLE_AFTER_LOGIN_REQUEST_CODE) {
			PlayerData playerData = app.getPlayerData();
			int newPoints = data == null ? playerData.getPoints() : data.getIntExtra("playerPoints", playerData.getPoints());
			playerData.setPoints(newPoints);
			myCategoriesResponse.setPlayerPoints(newPoints);
			pointsTextView.setText(getString(R.string.main_points, newPoints));
		}
		if (requestCode == BUBBLE_AFTER_LOGIN_REQUEST_CODE)
			tryToShowAdvert();
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The bubble appears only for a positive reward, anchored at the points counter's screen
	 * position and carrying the new total from the response.
	 */
	protected void onAdvertResponse(MarketingSeenResponse r) {

		if (r.getPoints() > 0) {
			int[] location = new int[2];
			pointsTextView.getLocationOnScreen(location);
			showBubble(location, "+" + r.getPoints(), getString(R.string.congratulations), r.getPlayerPoints());
		}
	}

	@Override
	public void onOfferChange(LookbooksResponse.Lookbook.Offers.Offer offer) {

	}

	/**
	 * The offer type must be non-null, since equals is called on it. A YouTube offer's url is used
	 * as the video id in a watch link.
	 */
	public void onOfferClick(LookbooksResponse.Lookbook.Offers.Offer offer) {

		if (offer.getOfferType().equals(OfferType.OfferTypeEnum.OfferYouTube)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + offer.getUrl())));
		} else if (offer.getOfferType().equals(OfferType.OfferTypeEnum.Scanner)) {
			scanCode();

		} else if (offer.getOfferType().equals(OfferType.OfferTypeEnum.Offer)) {
			// Any open offer dialog with the same tag is removed in the same transaction. The new
			// one goes on the back stack and targets this fragment with OFFER_DIALOG, so its
			// result comes back here.
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("offer2_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			DialogFragment newFragment = Offer2DialogFragment.getInstance(objToStr(offer));
			newFragment.setTargetFragment(this, OFFER_DIALOG);
			newFragment.show(ft, "offer2_dialog");

		} else {
			{
				// An Offer2Code offer gets extras with no partner logo and zero likes before the
				// second offer screen opens.
				if (offer.getOfferType().equals(OfferType.OfferTypeEnum.Offer2Code)) {
					HashMap<String, Object> extras = new HashMap<String, Object>();
					extras.put("partnerLogo", null);
					extras.put("allMyLikes", 0);
					offer.setExtras(extras);
				}
				showSecondOfferScreen(offer);
			}
		}
	}

	@Override
	public void onBasketClick(LookbooksResponse.Lookbook.Offers.Offer offer) {

	}

	@Override
	public boolean onBackPressed() {

		// Back first closes an open drawer and consumes the press. Only when the drawer is closed
		// does the base class decide.
		boolean consumed;
		if (drawerVisible) {
			hideDrawer();
			consumed = true;
		} else
			consumed = super.onBackPressed();
		return consumed;
	}

	/**
	 * Gives the pager a depth effect. The page leaving to the left shrinks, fades and tilts, while
	 * pages on the right are held stacked under it. It also tracks touches to choose the tilt.
	 */
	public static class DepthPageTransformer implements ViewPager.PageTransformer, View.OnTouchListener {

		/**
		 * Tilt in degrees for the outgoing page. onTouch sets it and transformPage scales it by
		 * the page position.
		 */
		private float angle = 0;

		private int mFlingDistance;

		public DepthPageTransformer(Context context) {

			// A swipe counts as a fling after 25dp, converted to pixels for this screen.
			mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
		}

		@SuppressLint("NewApi")
		@Override
		public void transformPage(View view, float position) {

			// position is the page's offset from the centre in page widths. At -0.5 the scale loss
			// is 0.125, so scale and alpha become 0.875, and an angle of 20 gives a rotation of
			// -10 degrees.
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				setAlpha(view, 1f);
				setTranslationX(view, 0f);
				setRotation(view, 0f);
			} else if (position <= 0) { // [-1,0]
				// Rotate and shrink the page as it moves out
				setTranslationX(view, 0f);
				setRotation(view, angle * position);
				float scale = (position * position) / 2;
				setScaleX(view, 1 - scale);
				setScaleY(view, 1 - scale);
				setAlpha(view, 1 - scale);
			} else if (position <= 2) { // (0,2]
				// The page is shifted left by its whole offset to cancel the pager's own layout
				// shift. At position 1 it moves -width, so it sits exactly under the current page.
				float x = pageWidth * -position;
				setAlpha(view, 1f);
				setTranslationX(view, x);
				setRotation(view, 0f);
			} else { // (2,+Infinity]
				// This page is way off-screen to the right.
				setAlpha(view, 0f);
				setTranslationX(view, 0f);
				setRotation(view, 0f);
			}
		}

		public float getAngle() {

			return angle;
		}

		public void setAngle(float angle) {

			this.angle = angle;
		}

		private void setTranslationX(View v, float x) {

			ViewHelper.setTranslationX(v, x);
		}

		private void setRotation(View v, float r) {

			ViewHelper.setRotation(v, r);
		}

		private void setAlpha(View v, float a) {

			ViewHelper.setAlpha(v, a);
		}

		private void setScaleX(View v, float s) {

			ViewHelper.setScaleX(v, s);
		}

		private void setScaleY(View v, float s) {

			ViewHelper.setScaleY(v, s);
		}

		/**
		 * isMoving freezes the chosen angle for the rest of the gesture. left and right record
		 * which way it was swiped.
		 */
		boolean isMoving, left, right;

		private enum Direction {
			NONE,
			TOP,
			DOWN,
			MORE_TOP,
			MORE_DOWN
		}

		private float startX, startY;

		/**
		 * Returns false, so the touch still reaches whatever handles it next.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMoving = false;
				left = false;
				right = false;
				startX = x;
				startY = y;
				angle = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// reset when the swipe reverses its horizontal direction
				if ((x < startX) && (right)) {
					isMoving = false;
					right = false;
				} else if ((x > startX) && (left)) {
					isMoving = false;
					left = false;
				}

				// The direction is chosen once per gesture, after either axis passes
				// mFlingDistance, and chosen again only after a reversal clears isMoving.
				if (!isMoving && ((Math.abs(startX - x) > mFlingDistance) || (Math.abs(startY - y) > mFlingDistance))) {
					Direction direction = getDirection(x, y);
					Debug.error("edirection: " + direction);
					if (direction != Direction.NONE) {
						isMoving = true;
						if (x < startX) {
							left = true;
						} else {
							right = true;
						}
						switch (direction) {

						case DOWN:
							angle = 20;
							break;
						case MORE_DOWN:
							angle = 40;
							break;
						case MORE_TOP:
							angle = -40;
							break;
						case TOP:
							angle = -20;
							break;
						case NONE:
						default:
							angle = 0;
						}
						// The angle sign flips for left swipes. A mostly horizontal right swipe
						// ending lower on the screen gives TOP and -20, while the same swipe to
						// the left gives 20.
						if (left)
							angle = -angle;
					}

				}

				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			return false;
		}

		/**
		 * A mostly horizontal move gives TOP or DOWN, and otherwise MORE_TOP or MORE_DOWN. A y
		 * greater than startY, lower on screen, maps to the TOP variants. Every branch returns a
		 * value other than NONE.
		 */
		private Direction getDirection(float x, float y) {

			float dx = Math.abs(x - startX);
			float dy = Math.abs(y - startY);
			Direction direction = Direction.NONE;
			if (dx > dy) {
				if (y > startY)
					direction = Direction.TOP;
				else
					direction = Direction.DOWN;
			} else if (y > startY)
				direction = Direction.MORE_TOP;
			else
				direction = Direction.MORE_DOWN;
			return direction;
		}

	}

}
