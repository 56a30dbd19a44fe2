/*
 * Hosts every app screen in one fragment container and switches between them through named back
 * stack entries, with H2SFragment screens asking for navigation through the HostInterface methods.
 * While the screen is resumed it also looks for nearby shops in four ways: a Wi-Fi scan three
 * seconds after resuming, periodic audio work handed to AppService, a broadcast reporting a
 * reached box, and Bluetooth beacon ranging. Each finding becomes a GetShortOffer response that is
 * wrapped in an ActionController, stored on the app so onDialogDismissed can continue it, and run.
 * onResume starts all of this and onPause stops it, so the two must stay paired.
 */
package pl.norroria.hop2shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.parse.PushService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import pl.norroria.hop2shop.action.ActionController;
import pl.norroria.hop2shop.alarm.H2SAlarmManager;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.Authenticate;
import pl.norroria.hop2shop.api.methods.GetShortOffer;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse;
import pl.norroria.hop2shop.audio.AppService;
import pl.norroria.hop2shop.audiorecognizer.Recorder;
import pl.norroria.hop2shop.fragments.AllTrophiesFragment;
import pl.norroria.hop2shop.fragments.AwardsFragment;
import pl.norroria.hop2shop.fragments.Bonus2Fragment;
import pl.norroria.hop2shop.fragments.BonusEventsFragment;
import pl.norroria.hop2shop.fragments.BuyAndGetPointsFragment;
import pl.norroria.hop2shop.fragments.CardFragment;
import pl.norroria.hop2shop.fragments.CardsListFragment;
import pl.norroria.hop2shop.fragments.CategoryFragment;
import pl.norroria.hop2shop.fragments.ChooseFriendsToBeFriendsInHopShopFragment;
import pl.norroria.hop2shop.fragments.ChooseFriendsToSendGiftsFragment;
import pl.norroria.hop2shop.fragments.ConfirmPhoneFragment;
import pl.norroria.hop2shop.fragments.DonateAward2Fragment;
import pl.norroria.hop2shop.fragments.DonateAwardFragment;
import pl.norroria.hop2shop.fragments.DonateCharity2Fragment;
import pl.norroria.hop2shop.fragments.DonateCharityFragment;
import pl.norroria.hop2shop.fragments.DonatePointsToFriendFragment;
import pl.norroria.hop2shop.fragments.EditProfileFragment;
import pl.norroria.hop2shop.fragments.FriendsFragment;
import pl.norroria.hop2shop.fragments.H2SMapFragment;
import pl.norroria.hop2shop.fragments.HelpFragment;
import pl.norroria.hop2shop.fragments.InviteFriendsBySmsAndGetRewardsFragment;
import pl.norroria.hop2shop.fragments.LinkCardFragment;
import pl.norroria.hop2shop.fragments.LookbookFragment;
import pl.norroria.hop2shop.fragments.MainScreenFragment;
import pl.norroria.hop2shop.fragments.MyZoneFragment;
import pl.norroria.hop2shop.fragments.NewCardFragment;
import pl.norroria.hop2shop.fragments.Offer1CodeFragment;
import pl.norroria.hop2shop.fragments.Offer2CodeFragment;
import pl.norroria.hop2shop.fragments.OfferContestFragment;
import pl.norroria.hop2shop.fragments.OfferGiftFragment;
import pl.norroria.hop2shop.fragments.PartnersListFragment;
import pl.norroria.hop2shop.fragments.PointsFragment;
import pl.norroria.hop2shop.fragments.ProfileFragment;
import pl.norroria.hop2shop.fragments.SettingsFragment;
import pl.norroria.hop2shop.fragments.ShopActionOffersFragment;
import pl.norroria.hop2shop.fragments.ShoppingCenterFragment;
import pl.norroria.hop2shop.fragments.VerifyPhoneFragment;
import pl.norroria.hop2shop.fragments.YourCreditCardFragment;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.AcceptActivityDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.OfferDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.ShortOfferDialogFragment;
import pl.norroria.lib.Debug;

public class MainActivity extends LocalizationActivity implements View.OnClickListener, H2SFragment.HostInterface, AcceptActivityDialogFragment.OnAcceptedListener, BeaconConsumer {

    /**
     * Intent extra checked in onCreate; when true, onLaunchedFromNotification runs, and that
     * method only logs.
     */
    public static final String FLAG_LAUNCHED_FROM_NOTIFICATION = "fromNotification";
    /**
     * Broadcast action that onBoxReached listens for, only between onResume and onPause;
     * SHORT_OFFERS and BOX_ID name the string extras it reads.
     */
    public static final String BOX_ACTION = "BOX_ACTION";
    public static final String SHORT_OFFERS = "shortOffers";
    public static final String BOX_ID = "boxId";

    /**
     * Set first thing in onCreate; the session, saved login, offers cache and current
     * ActionController are all read and written through it.
     */
    private H2SApp app;

    /**
     * Back stack names: MAIN_TAG marks the bottom entry added by start, and goToTab pops down to
     * it before pushing a TAB_TAG entry, so at most one tab entry sits directly above the main
     * screen.
     */
    private static final String TAB_TAG = "tab";
    private static final String MAIN_TAG = "main";

    /**
     * Created with the activity on the main thread, so both runnables below run on the UI thread;
     * onPause removes both of them.
     */
    private Handler handler = new Handler();

    /**
     * Posted once, three seconds after each resume; sends the strongest visible network to
     * GetShortOffer and turns a response without errors into an ActionController tagged with that
     * network. The value may be null when no scan results exist, and it is passed on as it is.
     */
    private Runnable checkWifiSsid = new Runnable() {
        @Override
        public void run() {
            final String ssid = getSSID();
            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    // Responses that checkResponseForErrors reports as errors end here, and no
                    // controller is built.
                    if (!checkResponseForErrors(result, false)) {
                        ShortOfferResponse shortOffer = (ShortOfferResponse)result;
                        ActionController actionController = new ActionController.Builder().setShortOffers(shortOffer.getShortOffers())
                                .setShopId(shortOffer.getShop()).setWifi(ssid).create();

                        // Stored before doAction runs so that onDialogDismissed later finds and
                        // continues this same controller.
                        app.setActionController(actionController);
                        actionController.doAction(MainActivity.this);
                    }
                }
            };
            Debug.debug("ssid: "+ssid);
            GetShortOffer getShortOffer = new GetShortOffer("0", ssid);
            ApiAsyncTask.execute(task, getShortOffer);
        }
    };

    /**
     * Reschedules itself every getPauseRecordTime milliseconds while the screen is resumed; each
     * round hands AppService its work through WakefulIntentService, so the work runs under a wake
     * lock.
     */
    private Runnable listenToBox = new Runnable() {
        @Override
        public void run() {
            WakefulIntentService.sendWakefulWork(MainActivity.this, AppService.class);
            long delay = app.getPauseRecordTime();
            // Posting this runnable again keeps the loop going until onPause removes it; the delay
            // is read on each round, so a changed pause time applies from the next round on.
            handler.postDelayed(this, delay);
        }
    };

    // Returns "SSID,level" of the strongest visible network, or null
    private String getSSID() {
        // Reads the last cached scan results and never starts a scan. Example: levels -70 for "A"
        // and -55 for "B" give "B,-55"; with no service, no list or an empty list the result stays
        // null.
        String result = null;
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                String ssid = null;
                // Starts below any real signal level, which is a negative dBm value, so the first
                // result always wins the first comparison.
                int maxLevel = Integer.MIN_VALUE;
                for (ScanResult sr : scanResults) {
                    // The comparison is strict, so when two networks have equal levels the one
                    // seen first is kept.
                    if (sr.level > maxLevel) {
                        maxLevel = sr.level;
                        ssid = sr.SSID;
                    }
                }
                if (ssid != null) {
                    result = ssid + "," + maxLevel;
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.debug("onCreate");

        // Must come before everything else, because the session check and all later steps use app.
        app = (H2SApp) getApplication();

        Recorder.cleanup();

        // With no session, the saved login is restored; with no saved login, registration opens
        // and the method returns before setContentView, so this screen shows no layout and
        // onRestart later closes it if a session still doesn't exist.
        if (app.getSessionId() == null) {

            Authenticate login = app.getSavedLoginData();

            if (login == null) {
                loginOrRegister();
                return;
            } else {
                app.setLoginData(login);
            }
        }

        // Parse push notifications open MainActivity when tapped.
        PushService.setDefaultPushCallback(this, MainActivity.class );

        setContentView(R.layout.fragment_container);

        // A recreated screen gets its fragments and back stack back from the saved state.
        if (savedInstanceState == null)
            start();

        // Runs on every creation, recreation included, after the fragments are in place.
        Intent intent = getIntent();
        if (intent != null) {
            boolean launchedFromNotification = intent.getBooleanExtra(FLAG_LAUNCHED_FROM_NOTIFICATION, false);
            if (launchedFromNotification) {
                this.onLaunchedFromNotification();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Debug.debug("onNewIntent");
        // The new intent isn't stored with setIntent or checked for the notification flag; only
        // the launch intent is checked, in onCreate.
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning here without a session, for example back from registration without logging in,
        // closes the screen instead of showing it without a login.
        if (app.getSessionId() == null) this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resets AppService's shared listening state before the listening loop starts again below.
        AppService.listening_status = AppService.LISTENING;
        AppService.listening_error_counter = 0;
        AppService.listening_counter = 0;

        // Registered only while resumed; onPause unregisters it, and the two calls must stay
        // balanced, because unregistering a receiver that isn't registered throws
        // IllegalArgumentException.
        registerReceiver(onBoxReached, new IntentFilter(BOX_ACTION));

        // No absence notification while the screen is visible; onPause starts the absence alarm
        // again.
        H2SAlarmManager.cancelAbsentNotification(this);

        handler.postDelayed(checkWifiSsid, 3000);

        long delay = app.getPauseRecordTime();
        // The first audio round runs after one full pause interval, not at once.
        handler.postDelayed(listenToBox, delay);

        // Bluetooth LE scanning needs API 18, so older devices skip beacons, and beaconManager
        // then stays null for onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bindBeaconManager();
        }
    }

    private void bindBeaconManager() {
        // Uses the app-wide manager, adds a parser for the given layout and scans for 1000 ms,
        // then waits 5000 ms, a six-second cycle; bind later calls onBeaconServiceConnect.
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.getBeaconParsers().add(
                new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
        beaconManager.setForegroundBetweenScanPeriod(5000);
        beaconManager.setForegroundScanPeriod(1000);
        beaconManager.setBackgroundMode(false);
        beaconManager.bind(this);
    }

    @Override
    protected void onPause() {
        // Stops both loops, which also drops a Wi-Fi check that was posted but hasn't run yet, so
        // nothing calls the API while the screen is paused.
        handler.removeCallbacks(listenToBox);
        handler.removeCallbacks(checkWifiSsid);
        unregisterReceiver(onBoxReached);

        H2SAlarmManager.startAbsentAlarm(this);

        // Null on devices below API 18, where bindBeaconManager never ran.
        if (beaconManager != null)
            beaconManager.unbind(this);

        super.onPause();
    }

    private void loginOrRegister() {
        // This activity isn't finished here; onRestart closes it if the user comes back without a
        // session.
        Intent i = new Intent(this, RegistrationActivity.class);
        startActivity(i);
    }

    @Override
    public void onClick(View view) {
        view.getId();

    }

    @Override
    public void onBackPressed() {
        // The shown fragment gets first chance to handle back; when it declines, the main screen
        // asks for confirmation instead of popping. Without that branch, back would pop the
        // MAIN_TAG entry that start pushed and leave the container empty.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (currentFragment != null
                && currentFragment instanceof H2SFragment) {
            H2SFragment currentH2SFragment = (H2SFragment) currentFragment;
            if (currentH2SFragment.onBackPressed())
                return;
            else
                if (currentFragment instanceof MainScreenFragment) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The user's answer arrives in onComplete.
                    AcceptActivityDialogFragment.getInstance(R.string.quit_question).show(ft, "QuitDialog");
                    return;
                } else {
                    super.onBackPressed();
                    return;
                }
        } else
            super.onBackPressed();
    }

    @Override
    public void onComplete(boolean accepted) {
        // Confirming quit clears the session and closes the screen, so a later onCreate starts
        // again from the saved login; declining does nothing.
        if (accepted) {
            app.setSessionId(null);
            finish();
        }
    }

    private void start() {
        // Runs only on a fresh start; the main screen becomes the bottom back stack entry, which
        // goToTab and onBackPressed depend on.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.fragment_container, MainScreenFragment.getInstance());
        ft.addToBackStack(MAIN_TAG);

        ft.commit();
    }

    private void onLaunchedFromNotification() {
        Debug.info("onLaunchedFromNotification");
    }

    @Override
    public void onBottomBarCLicked(int id) {
        // Ids other than the three bar buttons are ignored.
        switch (id) {
            case R.id.main_btn_cards:
                goToTab(CardsListFragment.getInstance());
                break;
            case R.id.main_btn_partners:
                goToTab(PartnersListFragment.getInstance());
                break;
            case R.id.main_btn_help:
                goToTab(HelpFragment.getInstance());
                break;
        }
    }

    private void goToTab(Fragment fragment) {
        // Flag 0 pops every entry above MAIN_TAG but keeps MAIN_TAG itself. Example: main, tab, A,
        // B becomes main, and the commit below gives main, tab. Both operations are queued in this
        // order, so the pop runs first.
        getSupportFragmentManager().popBackStack(MAIN_TAG, 0);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(TAB_TAG);
        ft.commit();
    }

    @Override
    public void onButtonClicked(int id, Bundle extra) {
        // Maps a button id from a fragment to the next screen, and extra carries that screen's
        // arguments. Cases that read extra need it to be non-null; only cards_new checks for null.
        // Unknown ids do nothing.
        switch (id) {
            case R.id.buy_and_get_link_card:
                // A confirmed phone goes straight to linking a card; otherwise the phone number
                // from extra is verified first.
                if(extra.getBoolean("confirmed"))
                    addFragment(LinkCardFragment.getInstance());
                else
                    addFragment(VerifyPhoneFragment.getInstance(extra.getString("phone")));
                break;

            case R.id.donate_award_invite:
                addFragment(InviteFriendsBySmsAndGetRewardsFragment.getInstance());
                break;

            case R.id.donate_award_btn:
                addFragment(DonateAward2Fragment.getInstance());
                break;

            case R.id.card_unlink:
                addFragment(YourCreditCardFragment.getInstance(extra));
                break;

            case R.id.confirm_button:
                addFragment(LinkCardFragment.getInstance());
                break;

            case R.id.cards_new:
                if(extra == null)
                    addFragment(NewCardFragment.getInstance());
                else
                    addFragment(NewCardFragment.getInstance(extra));
                break;

            case R.id.friends_invite_by_sms:
                addFragment(InviteFriendsBySmsAndGetRewardsFragment.getInstance());
                break;

            case R.id.offer_gift_button:
                addFragment(ChooseFriendsToSendGiftsFragment.getInstance(extra));
                break;

            case R.id.friends_invite:
                addFragment(ChooseFriendsToBeFriendsInHopShopFragment.getInstance());
                break;

            case R.id.my_zone_bank_conenct_card:
                addFragment(BuyAndGetPointsFragment.getInstance());
                break;

            case R.id.my_zone_trophies_view:
                addFragment(AllTrophiesFragment.getInstance(extra));
                break;

            case R.id.my_zone_points:
                addFragment(PointsFragment.getInstance());
                break;

            case R.id.points_all:
                addFragment(AwardsFragment.getInstance());
                break;

            case R.id.points_for_awards:
                addFragment(DonatePointsToFriendFragment.getInstance(objToStr(new FundationsResponse.Prize())));
                break;

            case R.id.points_charity:
                addFragment(DonateCharityFragment.getInstance(objToStr(new FundationsResponse.Prize())));
                break;

            case R.id.lookbook_all_my_likes:
            case R.id.main_top_bar_iv_avatar:
                addFragment(ProfileFragment.getInstance());
                break;

            case R.id.main_top_bar_ll_center:
                addFragment(MyZoneFragment.getInstance());
                break;
            case R.id.profile_top_friends:
                addFragment(FriendsFragment.getInstance());
                break;

            case R.id.main_top_bar_iv_award:
                addFragment(AwardsFragment.getInstance());
                break;

            case R.id.main_map:
                // When checkGooglePlayServices(false) returns false, nothing opens.
                if(checkGooglePlayServices(false))
                    addFragment(H2SMapFragment.getInstance());
                break;

            case R.id.settings_profile:
                addFragment(EditProfileFragment.getInstance());
                break;

            case R.id.settings_buy_and_collect:
                addFragment(BuyAndGetPointsFragment.getInstance());
                break;

            case R.id.profile_settings:
            case R.id.my_zone_settings:
                addFragment(SettingsFragment.getInstance());
                break;

            case R.id.settings_logout:
                // After logout a fresh MainActivity starts and this one finishes, so the new
                // instance goes through onCreate's session check again.
                app.logout();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.verify_verify:
                String phone = extra.getString("phone");
                addFragment(ConfirmPhoneFragment.getInstance(phone));
                break;

            default:
                break;
        }
    }

    public void addFragment(H2SFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The map slides in vertically and every other screen horizontally; the four animations
        // are enter, exit, pop-enter and pop-exit.
        if(fragment instanceof H2SMapFragment) {
            ft.setCustomAnimations(R.anim.from_down, R.anim.to_up, R.anim.from_up, R.anim.to_down);
        } else {
            ft.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        }
        // Each screen replaces the current one under its own tag and is pushed under
        // getBackStackTag, the name that gotoFragmentHistory pops back to.
        ft.replace(R.id.fragment_container, fragment, fragment.getH2STag());
        ft.addToBackStack(fragment.getBackStackTag());
        ft.commit();
    }

    @Override
    public void gotoFragmentHistory(String backStackTag) {
        // Pops every entry above the named one and keeps it; when the name isn't on the stack,
        // nothing is popped.
        getSupportFragmentManager().popBackStack(backStackTag, 0);
    }

    @Override
    public void showCategory(MyCategoriesResponse.Category category) {
        // Fragments get their data as strings made by objToStr, and every show and donate method
        // below passes its argument the same way.
        addFragment(CategoryFragment.getInstance(objToStr(category)));
    }

    @Override
    public void showLookbook(LookbooksResponse.Lookbook lookbook) {
        addFragment(LookbookFragment.getInstanceWithoutLoggingAfterSeeing(objToStr(lookbook)));
    }

    @Override
    public void showLookbook(LookbooksResponse lookbooks, int position) {
        addFragment(LookbookFragment.getInstance(objToStr(lookbooks), position));
    }

    @Override
    public void showOnMap(SpecialOffersResponse specialOffersResponse, long clickedId) {
        // All three map variants open only when checkGooglePlayServices(false) returns true, and
        // otherwise do nothing.
        if(checkGooglePlayServices(false))
            addFragment(H2SMapFragment.getInstanceForSpecialOffers(objToStr(specialOffersResponse), clickedId));
    }

    @Override
    public void showOnMap(MyCategoriesResponse myCategoriesResponse, long clickedId) {
        if(checkGooglePlayServices(false))
            addFragment(H2SMapFragment.getInstanceForCategories(objToStr(myCategoriesResponse), clickedId));
    }

    @Override
    public void showOnMap(String headerUrl, long shopId) {
        if(checkGooglePlayServices(false))
            addFragment(H2SMapFragment.getInstance(headerUrl, shopId));
    }

    @Override
    public void donateFriends(FundationsResponse.Prize prize) {
        addFragment(DonatePointsToFriendFragment.getInstance(objToStr(prize)));
    }

    @Override
    public void donateCharity(FundationsResponse fundationsResponse) {
        addFragment(DonateCharityFragment.getInstance(objToStr(fundationsResponse)));
    }

    @Override
    public void showPrize(FundationsResponse.Prize prize) {
        addFragment(DonateAwardFragment.getInstance(objToStr(prize)));
    }

    @Override
    public void donateCharityChoose(FundationsResponse fundationsResponse) {
        addFragment(DonateCharity2Fragment.getInstance(objToStr(fundationsResponse)));
    }

    @Override
    public void showSecondOfferScreen(LookbooksResponse.Lookbook.Offers.Offer offer) {
        // Picks the screen from the offer type. An offer of any other type throws a
        // RuntimeException, which ends the app unless something catches it.
        switch (offer.getOfferType()) {
            case Contest:
                addFragment(OfferContestFragment.getInstance(objToStr(offer)));
                break;
            case Gift:
                // A gift that was already sent shows an info dialog instead of a screen.
                if(offer.isAlreadySend())
                    showInfoDialog(getString(R.string.offer_already_sent));
                else {
                    // Cached on the app by id before the gift screen opens, replacing any earlier
                    // entry with the same id.
                    app.getOffers().put(offer.getId(), offer);
                    addFragment(OfferGiftFragment.getInstance(objToStr(offer)));
                }
                break;
            case Offer2Code:
                addFragment(Offer2CodeFragment.getInstance(objToStr(offer)));
                break;
            case Offer1Code:
                addFragment(Offer1CodeFragment.getInstance(objToStr(offer)));
                break;
            default:
                throw new RuntimeException("Offer must be a type of BonusCard, Contest, Gift, Offer2Code or Scanner");
        }
    }

    public void showOfferDialog(LookbooksResponse.Lookbook.Offers.Offer offer) {
        // Removing the earlier dialog in the same transaction keeps only one offer dialog shown,
        // and the back stack entry lets back dismiss it; show adds the dialog and commits.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("offer_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        OfferDialogFragment.getInstance(objToStr(offer)).show(ft, "offer_dialog");
    }

    public void showShortOfferDialog(ShortOfferResponse response) {
        // An empty offer list shows nothing; getShortOffers must not return null.
        if (!response.getShortOffers().isEmpty()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("short_offer_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            ShortOfferDialogFragment.getInstance(objToStr(response)).show(ft, "short_offer_dialog");
        }
    }

    public void onDialogDismissed() {
        // Lets the stored controller continue after each dialog; a false result from doAction
        // clears it, so later dismissals no longer run it.
        if (app.getActionController()!= null && !app.getActionController().doAction(this)) {
            app.setActionController(null);
        }
    }

    @Override
    public void showCard(CardsResponse.Card card) {
        addFragment(CardFragment.getInstance(objToStr(card)));
    }

    @Override
    public void showFriend(FriendsResponse.Friend friend) {
        addFragment(ProfileFragment.getInstance(objToStr(friend)));
    }

    @Override
    public void showBonus(int type) {
        // Type 0 opens the events screen and type 1 the second bonus screen; any other type does
        // nothing.
        switch (type){
            case 0:
                addFragment(BonusEventsFragment.getInstance());
                break;
            case 1:
                addFragment(Bonus2Fragment.getInstance());
                break;
        }
    }

    @Override
    public void showShopingCenter(MarketsResponse.Market market) {
        addFragment(ShoppingCenterFragment.getInstance(objToStr(market)));
    }

    @Override
    public void showShop(long shopId){
        // Called by ShopEnterTask and ShortOfferShopTask once their responses arrive.
        addFragment(ShopActionOffersFragment.getInstance(shopId));
    }

    /**
     * Registered only while resumed. The SHORT_OFFERS extra is turned back into a
     * ShortOfferResponse with strToObj and run as a controller tagged with the box id; without
     * that extra, only onLaunchedFromNotification runs, and it only logs.
     */
    private BroadcastReceiver onBoxReached = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Debug.debug("onBoxReached");

            String offers = intent.getStringExtra(SHORT_OFFERS);
            String box = intent.getStringExtra(BOX_ID);

            new ActionController.Builder();

            if (offers != null) {
                ShortOfferResponse shortOffer = MainActivity.this.strToObj(offers, ShortOfferResponse.class);
                ActionController actionController = new ActionController.Builder().setShortOffers(shortOffer.getShortOffers())
                        .setShopId(shortOffer.getShop()).setBox(box).create();

                app.setActionController(actionController);
                actionController.doAction(MainActivity.this);
            } else
                MainActivity.this.onLaunchedFromNotification();
        }
    };

    private boolean localizationChecked;

    public boolean isLocalizationChecked() {
        return localizationChecked;
    }

    public void setLocalizationChecked(boolean localizationChecked) {
        this.localizationChecked = localizationChecked;
    }

    private BeaconManager beaconManager;
    // beacon id -> time it was last handled
    private HashMap<String, Long> lastBeacons = new HashMap<>();

    @Override
    public void onBeaconServiceConnect() {

        // Runs once binding completes: the notifier is installed first, then ranging starts over a
        // region whose identifiers are all null, so it matches every beacon.
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                if (beacons.size() > 0) {
                    // Only the first beacon in the collection is considered, and only when its
                    // distance is below 6, the unit the log calls meters.
                    Beacon beacon = beacons.iterator().next();
                    if (beacon.getDistance() < 6) {

                        String beaconId = beacon.getId1().toString();

                        // the same beacon is handled at most once an hour
                        if (lastBeacons.containsKey(beaconId) && lastBeacons.get(beaconId) >= System.currentTimeMillis() - (1000 * 60 * 60)) {
                            Debug.debug("Ignoring beacon: " + beacon + " (" + beacon.getDistance() + ")");
                            return;
                        }

                        Debug.debug("The first beacon I see is about " + beacon.getDistance() + " meters away. " + beacon);
                        // The time is recorded before the request, so a failed request still holds
                        // this beacon back for an hour.
                        lastBeacons.put(beaconId, System.currentTimeMillis());

                        ApiAsyncTask task = new ApiAsyncTask(app) {
                            @Override
                            protected void onPostExecute(GenericResponse result) {
                                // A null or non-OK result is dropped without any message.
                                if (result != null && GenericResponse.ResultEnum.OK.equals(result.getResult())) {
                                    ShortOfferResponse shortOffer = (ShortOfferResponse)result;
                                    ActionController actionController = new ActionController.Builder().setShortOffers(shortOffer.getShortOffers())
                                            .setShopId(shortOffer.getShop()).setBeacon(beaconId).create();

                                    app.setActionController(actionController);
                                    actionController.doAction(MainActivity.this);
                                }
                            }
                        };

                        Debug.debug("beaconId: "+beaconId);
                        GetShortOffer getShortOffer = new GetShortOffer(beaconId);
                        ApiAsyncTask.execute(task, getShortOffer);

                    }
                }
            }
        });

        try {
            // When this throws, the stack trace is printed and ranging never starts until the next
            // resume binds again.
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
