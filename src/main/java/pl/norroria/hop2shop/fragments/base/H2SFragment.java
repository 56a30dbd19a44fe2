/*
 * Base fragment that sends navigation and button clicks to the attached activity through
 * HostInterface. It runs API requests as tracked AsyncTasks and shows one shared loading dialog
 * while that task list is non-empty. It handles results coming back from the scanner, advert
 * image, points bubble, GPS question and registration dialogs. A scanned code becomes a ScanCode
 * request whose response builds an ActionController kept on the app, which each returning bubble
 * advances. Location-aware requests wait for the GPS question, use the host's last location, wait
 * for a fix, or after ten seconds fall back to coordinates cached in the activity's preferences;
 * onAttach must run before any member that uses host or app.
 */
package pl.norroria.hop2shop.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.android.gms.location.LocationListener;
import com.google.zxing.client.android.CaptureActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import pl.norroria.hop2shop.BaseActivity;
import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.action.ActionController;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.LocationAwareMethod;
import pl.norroria.hop2shop.api.methods.MarketingSeen;
import pl.norroria.hop2shop.api.methods.ScanCode;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketingSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.ScanCodeResponse;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse;
import pl.norroria.hop2shop.fragments.dialogs.AcceptDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.BonusTaskDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.BubbleFragment;
import pl.norroria.hop2shop.fragments.dialogs.ImageFragment;
import pl.norroria.hop2shop.fragments.dialogs.InfoFragment;
import pl.norroria.hop2shop.fragments.dialogs.LoadingFragment;
import pl.norroria.hop2shop.fragments.dialogs.TrophyInfoDialogFragment;
import pl.norroria.lib.Debug;

public class H2SFragment extends Fragment {

	/**
	 * Set in onAttach from the activity's Application and null before that, like host.
	 */
	protected H2SApp app;

	/**
	 * Request codes for startActivityForResult and setTargetFragment. onActivityResult in this
	 * class branches only on SCAN, ADVERT, BUBBLE, GPS_DIALOG and REGISTRATION_NEEDED.
	 */
	public static final int SCAN_REQUEST_CODE = 100;
	public static final int SCAN_REQUEST_CODE_NEW_CARD = 101;
	public static final int ADVERT_REQUEST_CODE = 102;
	public static final int BUBBLE_REQUEST_CODE = 103;
	public static final int BUBBLE_AFTER_LOGIN_REQUEST_CODE = 104;
	public static final int GPS_DIALOG_REQUEST_CODE = 105;
	public static final int OFFER_DIALOG = 106;
	public static final int ACCEPT_DIALOG = 107;
	public static final int REGISTRATION_NEEDED = 108;
	public static final int TROUBLESHOOT_DIALOG = 109;

	/**
	 * The attaching activity, cast in onAttach, so an activity that does not implement
	 * HostInterface fails there with a ClassCastException.
	 */
	private HostInterface host;

	/**
	 * Requests in flight. Whether this list is empty decides when the loading dialog is shown and
	 * when it is dismissed.
	 */
	protected LinkedList<AsyncTask<?, ?, ?>> tasks = new LinkedList<AsyncTask<?, ?, ?>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (HostInterface) activity;
		app = (H2SApp) activity.getApplication();
	}

	public String getBackStackTag() {
		return null;
	}
	public String getH2STag(){
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		cancelAllAsyncTasks();
		// Location lookups still waiting end here too: neither a later fix nor the timeout may run
		// them without an activity.
		for (LocationListener ll : locationListeners) {
			host.stopPeriodicUpdates(ll);
		}
		locationListeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	protected void gotoFragmentHistory(String tag) {
		host.gotoFragmentHistory(tag);
	}

	protected boolean checkResponseForErrors(GenericResponse response) {
		return checkResponseForErrors(response, true);
	}

	protected boolean checkResponseForErrors(GenericResponse response,
			boolean showDialog) {
		return host.checkResponseForErrors(response, showDialog);
	}

	/**
	 * Removing first matters: onLoadingFinished dismisses the dialog only when the list is already
	 * empty.
	 */
	protected void removeAsyncTask(AsyncTask<?, ?, ?> task) {
		tasks.remove(task);
		onLoadingFinished();
	}

	/**
	 * onLoadingStarted runs before the add, so only the first of overlapping tasks opens the
	 * dialog. For example, with two tasks one dialog shows; it stays after the first finishes and
	 * is dismissed after the second.
	 */
	protected void addAsyncTask(AsyncTask<?, ?, ?> task) {
		onLoadingStarted();
		tasks.add(task);
	}

	/**
	 * cancel(true) may interrupt a running request, and a cancelled task does not reach
	 * onPostExecute, so it would never remove itself. The list is cleared after the loop because
	 * removing inside a for-each would throw ConcurrentModificationException.
	 */
	private void cancelAllAsyncTasks() {
		for (AsyncTask<?, ?, ?> task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
	}

	/**
	 * Forwards to onButtonClickListener only when blockAnonymousUser returns false. For an
	 * anonymous user that call has already shown the registration dialog.
	 */
	protected View.OnClickListener onNoAnonButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!blockAnonymousUser()) {
				onButtonClickListener.onClick(v);
			}
		}
	};

	protected View.OnClickListener onButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The extra Bundle comes from the view's keyed tag and is null when none was set on
			// the view.
			Bundle tag = (Bundle) v.getTag(R.id.view_extra_key);
			host.onButtonClicked(v.getId(), tag);
		}
	};

	protected View.OnClickListener onBottomBarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Short-circuit: the help and partners buttons never call blockAnonymousUser, so
			// anonymous users can use them; any other button first goes through the registration
			// check.
			if (id == R.id.main_btn_help || id == R.id.main_btn_partners
					|| !blockAnonymousUser()) {
				// Scanning starts here rather than in the host, so the scan result returns to this
				// fragment's onActivityResult.
				if (v.getId() == R.id.main_btn_scan) {
					scanCode();
				} else {
					host.onBottomBarCLicked(v.getId());
				}
			}
		}
	};

	protected void showCategory(MyCategoriesResponse.Category category) {
		host.showCategory(category);
	}

	protected void showLookbook(LookbooksResponse.Lookbook lookbook) {
		host.showLookbook(lookbook);
	}

	protected void showLookbook(LookbooksResponse lookbooks, int index) {
		host.showLookbook(lookbooks, index);
	}

	protected void showOnMap(MyCategoriesResponse myCategoriesResponse,
			long clickedId) {
		host.showOnMap(myCategoriesResponse, clickedId);
	}

	protected void showOnMap(SpecialOffersResponse specialOffersResponse,
			long clickedId) {
		host.showOnMap(specialOffersResponse, clickedId);
	}

	protected void showOnMap(String partnerLogo, long partnerId) {
		host.showOnMap(partnerLogo, partnerId);
	}

	/**
	 * Returns null when Jackson cannot serialize the object; the error is only printed.
	 */
	public String objToStr(Object o) {

		String s = null;
		try {
			s = app.getMapper().writeValueAsString(o);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Any parse, mapping or I/O failure is printed and yields null, so callers must handle a null
	 * result.
	 */
	public <T> T strToObj(String str, Class<T> classType) {

		try {
			return app.getMapper().readValue(str, classType);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void donateFriends(FundationsResponse.Prize prize) {
		host.donateFriends(prize);
	}

	protected void donateChairty(FundationsResponse fundationsResponse) {
		host.donateCharity(fundationsResponse);
	}

	protected void showPrize(FundationsResponse.Prize prize) {
		host.showPrize(prize);
	}

	protected void donateCharityChoose(FundationsResponse fundationsResponse) {
		host.donateCharityChoose(fundationsResponse);
	}

	protected void showSecondOfferScreen(LookbooksResponse.Lookbook.Offers.Offer offer) {
		host.showSecondOfferScreen(offer);
	}

	protected void showCard(CardsResponse.Card card) {
		host.showCard(card);
	}

	protected void showFriend(FriendsResponse.Friend friend) {
		host.showFriend(friend);
	}

	/**
	 * Contract the attaching activity must fulfil. getLocation may return null, which makes
	 * executeLocationAwareMethod wait for a fix, and each listener passed to startPeriodicUpdates
	 * is later handed back to stopPeriodicUpdates.
	 */
	public interface HostInterface {
		public void onButtonClicked(int buttonId, Bundle extra);

		public void onBottomBarCLicked(int buttonId);

		public void gotoFragmentHistory(String historyItem);

		public boolean checkResponseForErrors(GenericResponse response,
				boolean showDialog);

		public void showCategory(MyCategoriesResponse.Category category);

		public void showLookbook(LookbooksResponse.Lookbook lookbook);

		public void showLookbook(LookbooksResponse lookbooks, int index);

		public void showOnMap(MyCategoriesResponse myCategoriesResponse,
				long clickedId);

		public void showOnMap(SpecialOffersResponse specialOffersResponse,
				long clickedId);

		public void showOnMap(String partnerLogo, long partnerId);

		public void donateFriends(FundationsResponse.Prize prize);

		public void donateCharity(FundationsResponse fundationsResponse);

		public void showPrize(FundationsResponse.Prize prize);

		public void donateCharityChoose(FundationsResponse fundationsResponse);

		public void showSecondOfferScreen(LookbooksResponse.Lookbook.Offers.Offer offer);

		public void showCard(CardsResponse.Card card);

		public void showFriend(FriendsResponse.Friend friend);

		void showShopingCenter(MarketsResponse.Market market);

		void showShop(long shopId);

		void startPeriodicUpdates(LocationListener ll);

		void stopPeriodicUpdates(LocationListener ll);

		public void showBonus(int type);

		public Location getLocation();
	}

	protected void onLoadingStarted() {
		onLoadingStarted(R.string.misc_loading);
	}

	protected void onLoadingStarted(int msg) {

		// Checked before the caller adds its task, so the dialog opens only for the first task.
		// The "loadingdialog" tag is how onLoadingFinished finds it again.
		if (tasks.isEmpty()) {

			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.addToBackStack(null);
			DialogFragment newFragment = LoadingFragment.getInstance(msg);
			newFragment.show(ft, "loadingdialog");
		}

	}

	protected void onLoadingFinished() {

		// Checked after the caller removed its task. Any exception from dismiss is swallowed, so a
		// failed dismiss does not stop result handling.
		if (tasks.isEmpty()) {
			Fragment prev = getActivity().getSupportFragmentManager()
					.findFragmentByTag("loadingdialog");
			if (prev != null) {
				DialogFragment df = (DialogFragment) prev;
				try {
					df.dismiss();
				} catch (Exception e) {
					// ignore dismiss failures
				}
			}
		}
	}

	/**
	 * The result comes back with SCAN_REQUEST_CODE, and the code is read from the "SCAN_RESULT"
	 * extra.
	 */
	protected void scanCode() {
		Intent i = new Intent(getActivity(), CaptureActivity.class);
		i.setAction("com.google.zxing.client.android.SCAN_DOZ");
		startActivityForResult(i, SCAN_REQUEST_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A dismissed bubble advances the controller stored by onScannedResponse. When doAction
		// returns false the sequence is over and the controller is dropped, so later bubbles do
		// nothing.
		if (requestCode == BUBBLE_REQUEST_CODE) {
			if (app.getActionController() != null) {
				if (!app.getActionController().doAction(this)) {
					app.setActionController(null);
				}
			}
		} else if (requestCode == GPS_DIALOG_REQUEST_CODE) {
			((MainActivity) getActivity()).setLocalizationChecked(true);
			// Localization was just marked checked, so the replays here and in onResume pass the
			// first test in executeLocationAwareMethod instead of queuing again. On OK the
			// settings screen opens and isChangingSettings defers the replay to onResume.
			// Otherwise the queued methods run now, and they fall back to cached coordinates if no
			// provider is enabled.
			if (resultCode == Activity.RESULT_OK) {
				isChangingSettings = true;
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.misc_need_localization,
						Toast.LENGTH_LONG).show();
				for (Pair<LocationAwareMethod, OnLocationAwareMethodFinishedListener> p : locationAwareMethods) {
					executeLocationAwareMethod(p.first, p.second);
				}
				// Cleared after the loop rather than inside it, which would throw
				// ConcurrentModificationException.
				locationAwareMethods.clear();
			}
		} else if (requestCode == SCAN_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String code = data.getStringExtra("SCAN_RESULT");
				Toast.makeText(getActivity(), "Zeskanowano: " + code,
						Toast.LENGTH_LONG).show();

				// onPostExecute removes the task first, which may dismiss the loading dialog. Only
				// an error-free response is cast and passed to onScannedResponse.
				final ApiAsyncTask task = new ApiAsyncTask(app) {
					@Override
					protected void onPostExecute(GenericResponse result) {
						removeAsyncTask(this);
						if (!checkResponseForErrors(result)) {
							ScanCodeResponse r = (ScanCodeResponse) result;
							onScannedResponse(r);
						}
					}
				};
				// The task is added before execute, so it is already in the list when its
				// onPostExecute removes it.
				addAsyncTask(task);
				ApiAsyncTask.execute(task, new ApiMethod[] { new ScanCode(code) });
			}
		} else if (requestCode == ADVERT_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Set by the image dialog that showImageDialog targets at this code; -1 when the
				// extra is missing.
				long id = data.getLongExtra("id", -1);

				final ApiAsyncTask task = new ApiAsyncTask(app) {
					@Override
					protected void onPostExecute(GenericResponse result) {
						removeAsyncTask(this);
						if (!checkResponseForErrors(result)) {
							MarketingSeenResponse r = (MarketingSeenResponse) result;
							Debug.error("MarketingSeenResponse: "
									+ objToStr(r));
							onAdvertResponse(r);
						}
					}
				};
				addAsyncTask(task);
				ApiAsyncTask.execute(task, new ApiMethod[] { new MarketingSeen(id) });
			}
		} else if (requestCode == REGISTRATION_NEEDED) {
			// An accepted registration prompt logs the anonymous user out, restarts MainActivity
			// and finishes the current activity.
			if (resultCode == Activity.RESULT_OK) {
				app.logout();
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		}
	}

	protected void onAdvertResponse(MarketingSeenResponse r) {
		// For example, 5 points gives a bubble reading "+5" with an empty second line.
		showBubble("+" + r.getPoints(), "", r.getPlayerPoints());
	}

	protected void showInfoDialog(String msg) {
		showInfoDialog(msg, null, 0);
	}

	/**
	 * With a null target no result is delivered back; otherwise the dialog's result reaches the
	 * target with requestCode.
	 */
	protected void showInfoDialog(String msg, Fragment target, int requestCode) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);

		DialogFragment newFragment = InfoFragment.getInstance(msg);
		if (target != null) {
			newFragment.setTargetFragment(target, requestCode);
		}
		newFragment.show(ft, "infodialog");
	}

	protected void showNoDataToDisplay(int id) {
		// A missing root view, an id not found (null) or a view that is not a TextView all end in
		// the empty catch, so nothing is shown.
		try {
			TextView tv = (TextView) getView().findViewById(id);
			tv.setText(R.string.misc_no_data);
			tv.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}
	}

	protected void showImageDialog(long id, String url) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);

		DialogFragment newFragment = ImageFragment.getInstance(id, url);
		// Targets ADVERT_REQUEST_CODE, so the dialog's OK result reaches the advert branch, which
		// reads its "id" extra.
		newFragment.setTargetFragment(this, ADVERT_REQUEST_CODE);
		newFragment.show(ft, "imagedialog");
	}

	protected void showTrophyInfoDialog(String trophy) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		ft.addToBackStack(null);

		TrophyInfoDialogFragment.getInstance(trophy).show(ft,
				"trophydialog");
	}

	protected void showBonusTaskDialog(String task) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		ft.addToBackStack(null);

		BonusTaskDialogFragment.getInstance(task).show(ft,
				"bonustaskdialog");
	}

	protected void showBubble(String text1, String text2, int playerPoints) {
		// The end point is the top centre: a 1080-pixel-wide screen gives {540, 0}.
		int middleScreen = getResources().getDisplayMetrics().widthPixels / 2;
		showBubble(new int[] { middleScreen, 0 }, text1, text2, playerPoints);
	}

	protected void showBubble(int[] endLocation, String text1, String text2,
			int playerPoints) {
		// The default BUBBLE_REQUEST_CODE means dismissing the bubble advances any stored
		// ActionController.
		showBubble(endLocation, text1, text2, playerPoints, BUBBLE_REQUEST_CODE);
	}

	protected void showBubble(int[] endLocation, String text1, String text2,
			int playerPoints, int requestCode) {

		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);

		DialogFragment newFragment = BubbleFragment.getInstance(endLocation,
				text1, text2, playerPoints);
		newFragment.setTargetFragment(this, requestCode);
		newFragment.show(ft, "bubble");
	}

	protected void showBonus(int type) {
		host.showBonus(type);
	}

	public void onScannedResponse(ScanCodeResponse r) {
		// Regular points win when positive, else bonus-card points, else 0. For example, points 0
		// with bonus 20 gives 20, and points 10 with bonus 20 gives 10.
		int points = 0;
		if (r.getPoints() > 0) {
			points = r.getPoints();
		} else if (r.getPointsForBonusCard() > 0) {
			points = r.getPointsForBonusCard();
		}

		ActionController.Builder builder = new ActionController.Builder()
				.setGainedPoints(points).setPlayerPoints(r.getPlayerPoints())
				.setShortOffers(r.getShortOffers()).setShopId(r.getShop());

		ActionController actionController = builder.create();
		// Stored on the app before the first doAction so that the BUBBLE_REQUEST_CODE branch can
		// continue the same controller.
		app.setActionController(actionController);
		actionController.doAction(this);

	}

	public void startPeriodicUpdates(LocationListener ll) {
		host.startPeriodicUpdates(ll);
	}

	public void stopPeriodicUpdates(LocationListener ll) {
		host.stopPeriodicUpdates(ll);
	}

	public Location getLocation() {
		return host.getLocation();
	}

	public boolean isGPSEnabled() {

		LocationManager locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		// True when either the GPS or the network provider is enabled, not only GPS.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

	}

	public void showBubble(int points, int playerPoints) {

		int middleScreen = getResources().getDisplayMetrics().widthPixels / 2;
		// For example, 15 points shows "+15" over "pkt". The player's total is then written into
		// the app's player data.
		showBubble(new int[] { middleScreen, 0 }, "+" + points, "pkt",
				playerPoints);

		app.getPlayerData().setPoints(playerPoints);

	}
	
	public boolean onBackPressed() {
		return false;
	}

	public boolean blockAnonymousUser() {

		if (app.isAnonUser()) {
			// Any existing "registration_dialog" is removed in the same transaction, so only one
			// prompt is showing. Returns true whenever the user is anonymous and was blocked.
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getActivity().getSupportFragmentManager()
					.findFragmentByTag("registration_dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);

			DialogFragment newFragment = AcceptDialogFragment
					.getInstance(R.string.registration_needed,
							R.string.registration);
			newFragment.setTargetFragment(this, REGISTRATION_NEEDED);
			newFragment.show(ft, "registration_dialog");

			return true;
		}
		return false;

	}
	
	
	public void showShopingCenter(MarketsResponse.Market market) {
		host.showShopingCenter(market);
	}
	
	public void showShop(long shopId) {
		host.showShop(shopId);
	}
	/**
	 * Set when the user is sent to the location settings screen; onResume consumes it once.
	 */
	private boolean isChangingSettings;
	
	/**
	 * Number of location lookups in progress. The first start shows the locating dialog and the
	 * last finish dismisses it.
	 */
	private int localizationMethods;
	
	@Override
	public void onResume() {
		super.onResume();
		// The queued methods are replayed even when no provider was enabled, and then they use the
		// cached coordinates. The warning toast is the only difference.
		if(isChangingSettings){
			isChangingSettings = false;
			if(!isGPSEnabled()){
				Toast.makeText(getActivity(),
						R.string.misc_need_localization,
						Toast.LENGTH_LONG).show();
			}
			
			for (Pair<LocationAwareMethod, OnLocationAwareMethodFinishedListener> p : locationAwareMethods) {
				executeLocationAwareMethod(p.first, p.second);
			}
			
			locationAwareMethods.clear();
		}
	}

	
	/**
	 * Calls held back until the GPS question is answered; both onActivityResult and onResume
	 * replay and clear them.
	 */
	public List<Pair<LocationAwareMethod, OnLocationAwareMethodFinishedListener>> locationAwareMethods = new LinkedList<Pair<LocationAwareMethod, OnLocationAwareMethodFinishedListener>>();
	/**
	 * Handler() binds to the looper of the thread that creates the fragment, so the ten-second
	 * fallbacks run on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Listeners of the lookups waiting for a fix; onDetach stops them.
	 */
	private List<LocationListener> locationListeners = new LinkedList<LocationListener>();
	
	public void executeLocationAwareMethod(final LocationAwareMethod method, final OnLocationAwareMethodFinishedListener listener){

		// Only before the user has been asked and while no provider is enabled: the call is queued
		// and the question dialog targets this fragment.
		if(!((MainActivity)getActivity()).isLocalizationChecked() && !isGPSEnabled()){
			locationAwareMethods.add(new Pair<LocationAwareMethod, H2SFragment.OnLocationAwareMethodFinishedListener>(method, listener));
			((BaseActivity)getActivity()).showH2SDialog(R.string.dialog_nav_accept, R.string.dialog_nav_reject, R.string.dialog_gps_question, this);
		}else{
			

			Location lastLocation = host.getLocation();
			
			// A last known location from the host is used at once, with no locating dialog.
			if(lastLocation!=null){
				executeLocationAwareTask(method, listener, lastLocation);
			}else{
				
				// With no provider enabled a fix cannot arrive, so cached coordinates are used at
				// once. They are 0 latitude and 0 longitude when nothing was cached yet.
				if(!isGPSEnabled()){
					Location chachedLocation = new Location("cache");
					SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
					chachedLocation.setLatitude(Double.parseDouble(prefs.getString("cachedLocationLat", "0")));
					chachedLocation.setLongitude(Double.parseDouble(prefs.getString("cachedLocationLng", "0")));

					method.setFinished(true);
					onGettingLocationFinished();
					executeLocationAwareTask(method, listener, chachedLocation);
					return;
				}
				
				onGettingLocationStarted();
				
				// The first fix marks the method finished so the pending timeout skips it, runs
				// the request, stops updates and caches the coordinates as strings for the
				// fallback paths.
				final LocationListener ll = new LocationListener(){

					@Override
					public void onLocationChanged(Location location) {
						method.setFinished(true);
						onGettingLocationFinished();
						executeLocationAwareTask(method, listener, location);
						host.stopPeriodicUpdates(this);
						locationListeners.remove(this);
						SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
				        editor.putString("cachedLocationLat", String.valueOf(location.getLatitude()));
				        editor.putString("cachedLocationLng", String.valueOf(location.getLongitude()));
				        editor.commit();
					}
					
				};
				host.startPeriodicUpdates(ll);
				// Tracked so that onDetach can stop this listener if neither a fix nor the timeout
				// has arrived.
				locationListeners.add(ll);
				
				// fall back to the cached location if no fix arrives in time
				Runnable r = new Runnable() {
					@Override
					public void run() {
						// onDetach removes this timeout, so it runs only while the fragment is
						// attached.
						try {
							Location chachedLocation = new Location("cache");
							SharedPreferences prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
							chachedLocation.setLatitude(Double.parseDouble(prefs.getString("cachedLocationLat", "0")));
							chachedLocation.setLongitude(Double.parseDouble(prefs.getString("cachedLocationLng", "0")));

							// The timeout is not removed when a fix arrives, so this check stops a
							// second request for the same method.
							if(!method.isFinished()){
								method.setFinished(true);
								onGettingLocationFinished();
								executeLocationAwareTask(method, listener, chachedLocation);
								host.stopPeriodicUpdates(ll);
								locationListeners.remove(ll);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				
				// Ten seconds without a fix leads to the cached-location fallback above.
				handler.postDelayed(r, 10 * 1000);

			}
			
		}

	}

	/**
	 * The listener hears the chosen location before the request starts. The location is set on the
	 * method before execute, and onPostExecute passes the raw result on with no error check here.
	 */
	private void executeLocationAwareTask(final LocationAwareMethod method,
			final OnLocationAwareMethodFinishedListener listener,
			final Location location) {
		listener.onLocationChanged(location);
		final ApiAsyncTask task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result) {
				removeAsyncTask(this);
				listener.onPostExecute(result, location);
			}
		};
		addAsyncTask(task);
		method.setLocation(location);
		ApiAsyncTask.execute(task, new ApiMethod[] { method });
	}
	
	/**
	 * onLocationChanged is called once a location is chosen, before the request; onPostExecute is
	 * called with the server result and that same location.
	 */
	public interface OnLocationAwareMethodFinishedListener {
		public void onLocationChanged(Location l);
		public void onPostExecute(GenericResponse result, Location location);
	}
	

	
	protected void onGettingLocationStarted() {

		// Post-increment: the dialog opens only when the counter was 0. Two overlapping lookups
		// raise it to 2 with a single dialog.
		if(localizationMethods++ > 0){
			return;
		}
		
		Debug.debug("onGettingLocationStarted");
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.addToBackStack(null);
		DialogFragment newFragment = LoadingFragment.getInstance(
				R.string.misc_localization);
		newFragment.show(ft, "get_location");
	}

	protected void onGettingLocationFinished() {
		
		// Pre-decrement: going from 2 to 1 keeps the dialog, and going from 1 to 0 dismisses it.
		if(--localizationMethods > 0){
			return;
		}
		
		Debug.debug("onGettingLocationFinished");

		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("get_location");
		if (prev != null) {
			DialogFragment df = (DialogFragment) prev;
			try {
				df.dismiss();
			} catch (Exception e) {
				// ignore dismiss failures
			}
		}
	}
}
