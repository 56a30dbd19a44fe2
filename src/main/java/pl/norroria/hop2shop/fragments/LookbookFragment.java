/*
 * Shows the offers of one lookbook in a ViewPager and turns touches on them into page swipes,
 * like-drags and taps. The arguments pick the mode: a single serialized lookbook under "lookbook",
 * or a serialized list under "lookbooks" plus an "index". In list mode a sentinel offer is
 * appended whose click moves on to the next lookbook, wrapping to the first. onCreate
 * deserializes, onCreateView inflates the layout once and reuses it, and offerDraggingListener
 * sorts each gesture into a swipe, a drag that likes the offer, or a tap routed by offer type.
 * Server calls run through ApiAsyncTask; their callbacks update the lookbook, the app-wide like
 * count and the adapter.
 */
package pl.norroria.hop2shop.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.duplicate.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.concurrent.Callable;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.NewLookbookAdapter;
import pl.norroria.hop2shop.adapters.PagerItem;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddPageToFavourite;
import pl.norroria.hop2shop.api.methods.GetRecommendationLink;
import pl.norroria.hop2shop.api.methods.LookbookOpen;
import pl.norroria.hop2shop.api.methods.LookbookViewedCompletely;
import pl.norroria.hop2shop.api.methods.RemovePageFromFavourite;
import pl.norroria.hop2shop.api.responseobjects.ChangeFavouriteResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbookSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.api.responseobjects.MarketingSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType.OfferTypeEnum;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DrawingLinearLayout;
import pl.norroria.hop2shop.views.RotateableAbsoluteLayout;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class LookbookFragment extends H2SFragment implements View.OnClickListener, NewLookbookAdapter.OnOfferChangeListener {
    public static final String TAG = "LookbookFragment";
    /**
     * Set only in list mode; in single-lookbook mode it stays null.
     */
    private LookbooksResponse lookbooks;
    /**
     * Index of lookbook inside lookbooks; advanced and wrapped to 0 by the sentinel-offer branch
     * of onOfferClick.
     */
    private int lookbookIndex;
    /**
     * The lookbook being shown; its offer list is the same list the adapter pages through, so
     * pager positions index it directly.
     */
    private LookbooksResponse.Lookbook lookbook;
    private NewLookbookAdapter adapter;
    private DrawingLinearLayout drawingLinearLayout;
    private TextView allMyLikes;
    private DepthPageTransformer dpt;
    /**
     * Read from the "log" argument with a default of true; when false, reportOpen and the seen
     * report from onOfferChange are skipped.
     */
    private boolean log;
    private TextView titleView;
    private ViewPager viewPager;
    private View rootView;
    /**
     * SWIPE_DIST_DP scaled by screen density in onCreate; at density 2.0 that is 40 px. It bounds
     * how far the dragged snapshot may move sideways.
     */
    private int swipeDistancePx;
    private static final int SWIPE_DIST_DP = 20;
    /**
     * Holds 30 until onAttach converts it to pixels; offerDraggingListener uses it as the distance
     * a finger must travel before a gesture is classified.
     */
    private int dp30px = 30;

    @Override
    public String getBackStackTag() {
        return TAG;
    }


    /**
     * Builds a single-lookbook instance with logging turned off, so neither the open report nor
     * the seen report is sent.
     */
    public static H2SFragment getInstanceWithoutLoggingAfterSeeing(String lookbookString) {
        H2SFragment fragment = new LookbookFragment();
        Bundle args = new Bundle();
        args.putString("lookbook", lookbookString);
        args.putBoolean("log", false);
        Debug.debugLongMsg("lookbook: " + lookbookString);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a list-mode instance; "log" is not stored, so onCreate defaults it to true.
     */
    public static H2SFragment getInstance(String lookbookString, int index) {
        H2SFragment fragment = new LookbookFragment();
        Bundle args = new Bundle();
        args.putString("lookbooks", lookbookString);
        Debug.debugLongMsg("lookbook " + index + " z : " + lookbookString);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dp30px = StaticTools.dpToPx(getResources(), dp30px);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here the arguments choose the mode: without "lookbook" the list is deserialized and the
        // entry at index is taken.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String lb = args.getString("lookbook");
        log = args.getBoolean("log", true);
        // Only list mode gets the sentinel offer, because addFakeOffer reads lookbooks, which is
        // null in single mode.
        if (lb == null) {
            this.lookbooks = strToObj(args.getString("lookbooks"), LookbooksResponse.class);
            this.lookbookIndex = args.getInt("index");
            lookbook = lookbooks.getLookbooks()[lookbookIndex];
            addFakeOffer();
        } else {
            lookbook = strToObj(lb, LookbooksResponse.Lookbook.class);
            // In single mode each offer is registered in the app's offer map under its id.
            for (Offers wrapper : lookbook.getOffers()) {
                Offer o = wrapper.getOffer();
                app.getOffers().put(o.getId(), o);
            }
        }
        swipeDistancePx = (int) (SWIPE_DIST_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so coming back from the back stack reuses the same views,
        // adapter and listeners instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.products_layout, container, false);
            connectUIReferences(rootView);
            setListeners(rootView);
            // The "allMyLikes" extra is cast straight to Integer; the app-wide count is set from
            // it and shown.
            if (lookbook.getExtras() != null) {
                int allMyLikesInt = (Integer) lookbook.getExtras().get("allMyLikes");
                app.setAllMyLikes(allMyLikesInt);
                allMyLikes.setText("" + allMyLikesInt);
            }
            // The open report is sent only on the first inflation, not on every return to this
            // fragment.
            reportOpen();
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            // Likes may have changed elsewhere meanwhile, so the counter and pages are refreshed
            // from app state.
            allMyLikes.setText("" + app.getAllMyLikes());
            adapter.notifyDataSetChanged();
        }
        return rootView;
    }

    private void connectUIReferences(View v) {
        // The layout's root view must itself be a DrawingLinearLayout, since it is cast directly.
        drawingLinearLayout = (DrawingLinearLayout) v;
        titleView = (TextView) v.findViewById(R.id.product_title);
        viewPager = (ViewPager) v.findViewById(R.id.lookbook_viewpager);
        allMyLikes = (TextView) v.findViewById(R.id.lookbook_all_my_likes);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.product_back).setOnClickListener(this);
        // The drag listener sits on the root layout rather than the pager, so it sees each gesture
        // over the whole screen.
        drawingLinearLayout.setExternalOnTouchListener(offerDraggingListener);
        // Pages are rotated and scaled by the transformer, and unclipped children can draw outside
        // their bounds while that happens.
        viewPager.setClipChildren(false);
        dpt = new DepthPageTransformer(getActivity());
        viewPager.setPageTransformer(true, dpt);
        // The same DepthPageTransformer instance serves as page transformer and as the pager's
        // direction computer, so the angle it sets is the one transformPage applies.
        viewPager.setDirectionComputer(dpt);
        adapter = new NewLookbookAdapter(getActivity(), viewPager, lookbook.getOffers(), app.getImageLoader(), this);
        viewPager.setAdapter(adapter);
        // The adapter's own page-change listener is installed; it is what reports page changes
        // back through onOfferChange.
        viewPager.setOnPageChangeListener(adapter.getOnPageChangeListener());
        allMyLikes.setOnClickListener(onNoAnonButtonClickListener);
    }


    private enum State {
        IDLE, MOVING, FLY_IN, DROP_LIST, DRAGGING
    }

    private enum MovingDirection {
        NONE, RIGHT, LEFT, TOP
    }

    /**
     * Makes the page being left rotate, shrink and fade, while the next page is held in place
     * beneath it. The tilt angle comes from the gesture direction seen in onTouch.
     */
    public static class DepthPageTransformer implements ViewPager.PageTransformer, View.OnTouchListener {
        private float angle = 0.0f;
        private int mFlingDistance;

        public DepthPageTransformer(Context context) {
            // 25 dp in pixels: the movement needed before a direction and tilt angle are chosen.
            mFlingDistance = (int) (25 * context.getResources().getDisplayMetrics().density);
        }

        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                setAlpha(view, 1f);
                setTranslationX(view, 0);
                setRotation(view, 0);
            } else if (position <= 0) { // [-1,0]
                setTranslationX(view, 0);
                setRotation(view, angle * position);
                setScaleX(view, 1 - (position * position) / 2f);
                setScaleY(view, 1 - (position * position) / 2f);
                setAlpha(view, 1 - (position * position) / 2f);
            } else if (position <= 2) { // (0,2]
                setAlpha(view, 1f);
                setTranslationX(view, -position * pageWidth);
                setRotation(view, 0);
            } else { // (2,+Infinity]
                // This page is way off-screen to the right.
                setAlpha(view, 0f);
                setTranslationX(view, 0);
                setRotation(view, 0);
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

        private void setRotation(View v, float rotation) {
            ViewHelper.setRotation(v, rotation);
        }

        private void setAlpha(View v, float alpha) {
            ViewHelper.setAlpha(v, alpha);
        }

        private void setScaleX(View v, float scale) {
            ViewHelper.setScaleX(v, scale);
        }

        private void setScaleY(View v, float scale) {
            ViewHelper.setScaleY(v, scale);
        }

        private float startX, startY;
        private boolean isMoving;
        boolean left, right;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // Each new gesture clears the direction flags and the angle.
                case MotionEvent.ACTION_DOWN:
                    isMoving = false;
                    left = false;
                    right = false;
                    startX = x;
                    startY = y;
                    angle = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reversing the horizontal direction clears isMoving, so the next move past
                    // the threshold picks a fresh direction and angle.
                    if (x < startX && right) {
                        isMoving = false;
                        right = false;
                    } else if (x > startX && left) {
                        isMoving = false;
                        left = false;
                    }
                    if (!isMoving && (Math.abs(startX - x) > mFlingDistance || Math.abs(startY - y) > mFlingDistance)) {
                        // getDirection in this class assigns a non-NONE value on every branch, so
                        // the first move beyond mFlingDistance always fixes a direction.
                        Direction direction = getDirection(x, y);
                        Debug.error("edirection: " + direction);
                        if (direction != Direction.NONE) {
                            isMoving = true;
                            if (x < startX) {
                                left = true;
                            } else {
                                right = true;
                            }
                            // Mostly horizontal moves tilt by 20 degrees and mostly vertical ones
                            // by 40. A finger moving down the screen (y growing) gives a negative
                            // angle, and moving up gives a positive one.
                            switch (direction) {
                                case DOWN:
                                    angle = 20;
                                    break;
                                case MORE_DOWN:
                                    angle = 40;
                                    break;
                                case TOP:
                                    angle = -20;
                                    break;
                                case MORE_TOP:
                                    angle = -40;
                                    break;
                                case NONE:
                                    angle = 0;
                                    break;
                            }
                            // The sign flips for leftward swipes. Example: 60 px left and 30 px
                            // down gives TOP, so -20, then flipped to 20.
                            if (left) {
                                angle = -angle;
                            }
                        }
                    }
                    break;
            }
            return false;
        }

        /**
         * Sorts by which axis dominates, then by the vertical sign; TOP and MORE_TOP mean y grew.
         */
        private Direction getDirection(float x, float y) {
            float dx = Math.abs(x - startX);
            float dy = Math.abs(y - startY);
            Direction direction = Direction.NONE;
            if (dx > dy) {
                if (y > startY) {
                    direction = Direction.TOP;
                } else {
                    direction = Direction.DOWN;
                }
            } else {
                if (y > startY) {
                    direction = Direction.MORE_TOP;
                } else {
                    direction = Direction.MORE_DOWN;
                }
            }
            return direction;
        }

        private enum Direction {
            NONE, TOP, DOWN, MORE_TOP, MORE_DOWN
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        switch (v.getId()) {
            case R.id.product_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onOfferChange(Offer offer) {
        // Called by the adapter when the shown offer changes; the title always follows the current
        // offer.
        titleView.setText(offer.getTitle());
        List<Offers> offers = lookbook.getOffers();
        // Reaching the last offer counts as seeing the lookbook, unless logging is off or it is a
        // bonus lookbook. In list mode the last entry is normally the sentinel appended by
        // addFakeOffer.
        if (log && !offers.isEmpty() && !lookbook.isBonus() && offer.equals(offers.get(offers.size() - 1).getOffer())) {
            reportSeen(null);
        }
    }

    private void reportSeen(final Callable<Void> callable) {
        // The host is kept here: the answer may come after this fragment has left it.
        final FragmentActivity activity = getActivity();
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                // The cast assumes the reply to LookbookViewedCompletely is a
                // LookbookSeenResponse.
                LookbookSeenResponse r = (LookbookSeenResponse) result;
                // The category list, if still in the fragment manager, gets its copy of this
                // lookbook marked as seen. This happens even when this fragment is no longer
                // visible.
                CategoryFragment fragment = (CategoryFragment) activity.getSupportFragmentManager().findFragmentByTag("categoryFragment");
                if (fragment != null) {
                    Lookbook l = fragment.getLookbookForId(lookbook.getId());
                    if (l != null) {
                        l.setHasSee(true);
                    }
                }
                // Points, the bubble, the padlock update and the callable all happen only while
                // visible and only when points were granted. With no points the callable never
                // runs.
                if (isVisible()) {
                    try {
                        if (r.getPointsForLookbook() > 0) {
                            int totalPoints = app.getPlayerData().getPoints() + r.getPointsForLookbook();
                            app.getPlayerData().setPoints(totalPoints);
                            showBubble("+" + r.getPointsForLookbook(), "pkt", totalPoints);
                            app.getObjectManager().addShouldIncrementPadlock(lookbook.getId());
                            if (callable != null)
                                callable.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ApiAsyncTask.execute(task, new ApiMethod[]{new LookbookViewedCompletely(lookbook.getId())});
    }

    private void reportOpen() {
        // Fire-and-forget: the reply is ignored.
        if (log) {
            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                }
            };
            ApiAsyncTask.execute(task, new ApiMethod[]{new LookbookOpen(lookbook.getId())});
        }
    }

    /**
     * A small state machine over each gesture. MOVING leaves it to the pager as a swipe. DRAGGING
     * drags a faded snapshot that likes the offer if dropped near the bottom. A gesture still IDLE
     * at release is a tap on the offer.
     */
    private View.OnTouchListener offerDraggingListener = new View.OnTouchListener() {
        private float startX, startY;
        private State state = State.IDLE;
        private MovingDirection movingDirection = MovingDirection.NONE;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                // Only the start point is reset on touch-down; state carries over from the last
                // gesture.
                case MotionEvent.ACTION_DOWN:
                    startX = x;
                    startY = y;
                    drawingLinearLayout.setLocation((int) x, (int) y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, x is kept within swipeDistancePx of the start. Example:
                    // startX 300 with a 40 px limit turns x 400 into 340, while y moves freely.
                    if (state == State.DRAGGING) {
                        float fixedX;
                        if (x < startX - swipeDistancePx) {
                            fixedX = startX - swipeDistancePx;
                        } else if (x > startX + swipeDistancePx) {
                            fixedX = startX + swipeDistancePx;
                        } else {
                            fixedX = x;
                        }
                        drawingLinearLayout.setLocation((int) fixedX, (int) y);
                        drawingLinearLayout.invalidate();
                    } else {
                        // Turning back against the recorded swipe direction returns to IDLE, so
                        // the gesture can be classified again.
                        if (x < startX && movingDirection == MovingDirection.RIGHT) {
                            state = State.IDLE;
                        } else if (x > startX && movingDirection == MovingDirection.LEFT) {
                            state = State.IDLE;
                        }
                        // Nothing is decided until the finger has moved more than 30 dp on some
                        // axis. Moving back inside that range returns to IDLE, so a release there
                        // counts as a tap.
                        if (Math.abs(startX - x) > dp30px || Math.abs(startY - y) > dp30px) {
                            if (state != State.MOVING) {
                                RotateableAbsoluteLayout.Direction direction = getDirection(x, y);
                                // Any direction other than NONE is a swipe left to the pager; NONE
                                // means a steep downward move and starts a drag.
                                if (direction != RotateableAbsoluteLayout.Direction.NONE) {
                                    state = State.MOVING;
                                    if (x < startX) {
                                        movingDirection = MovingDirection.LEFT;
                                    } else {
                                        movingDirection = MovingDirection.RIGHT;
                                    }
                                } else {
                                    state = State.DRAGGING;
                                    // The state becomes DRAGGING even for an unlikeable offer.
                                    // Only a likeable one shows the snapshot and sends the pager a
                                    // cancel, so the pager drops its own handling of the gesture.
                                    if (onDraggingStarted()) {
                                        MotionEvent e = MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_CANCEL, 0, 0, 0);
                                        viewPager.onTouchEvent(e);
                                        e.recycle();
                                    }
                                }
                            }
                        } else {
                            state = State.IDLE;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing a drag clears the snapshot. A drop in the bottom tenth likes the
                    // current offer: with height 1000 that means y >= 900, using integer division.
                    // The event is then consumed.
                    if (state == State.DRAGGING) {
                        drawingLinearLayout.setBitmap(null);
                        drawingLinearLayout.invalidate();
                        if (y >= drawingLinearLayout.getHeight() * 9 / 10) {
                            onLiked(getCurrentItem());
                        }
                        state = State.IDLE;
                        return true;
                    } else if (state == State.IDLE) {
                        // A tap asks the shown offer which action, if any, lies under the raw
                        // screen coordinates; 0 means none.
                        Offer currentOffer = lookbook.getOffers().get(viewPager.getCurrentItem()).getOffer();
                        switch (currentOffer.getActionOnClick(event.getRawX(), event.getRawY())) {
                            case 0:
                                break;
                            case PagerItem.ACTION1:
                                onOfferClick(currentOffer);
                                break;
                            case PagerItem.ACTION2:
                                onBasketClick(currentOffer);
                                break;
                        }
                    } else {
                        // A swipe gesture ends here and resets the machine for the next gesture.
                        state = State.IDLE;
                    }
                    break;
            }
            // Unconsumed events return false so they also reach other handlers.
            return false;
        }

        private RotateableAbsoluteLayout.Direction getDirection(float x, float y) {
            float dx = Math.abs(x - startX);
            float dy = Math.abs(y - startY);
            RotateableAbsoluteLayout.Direction direction = RotateableAbsoluteLayout.Direction.NONE;
            if (dx > dy) {
                if (y > startY) {
                    direction = RotateableAbsoluteLayout.Direction.TOP;
                } else {
                    direction = RotateableAbsoluteLayout.Direction.DOWN;
                }
            } else {
                if (y > startY) {
                    // Unlike the transformer's version, a downward move whose horizontal part is
                    // under half the vertical one yields NONE, which starts a drag. Example: dx
                    // 10, dy 50 gives NONE; dx 30, dy 50 gives MORE_TOP.
                    if (dx < dy / 2) {
                        direction = RotateableAbsoluteLayout.Direction.NONE;
                    } else {
                        direction = RotateableAbsoluteLayout.Direction.MORE_TOP;
                    }
                } else {
                    direction = RotateableAbsoluteLayout.Direction.MORE_DOWN;
                }
            }
            return direction;
        }
    };

    /**
     * Returns whether the drag shows a snapshot; the caller sends the pager a cancel only when it
     * does.
     */
    public boolean onDraggingStarted() {
        LookbooksResponse.Lookbook.Offers.Offer current = getCurrentItem();
        if (current.isLikeable()) {
            // animate liking offer
            drawingLinearLayout.setBitmap(getSampleBitmap());
            drawingLinearLayout.invalidate();
            return true;
        }
        return false;
    }

    public void onOfferClick(LookbooksResponse.Lookbook.Offers.Offer offer) {
        // A BONUS-typed bonus card is consumed in place once the seen report grants points; other
        // bonus cards open a bonus screen.
        if (offer.getOfferType().equals(OfferTypeEnum.BonusCard)) {
            if (offer.getType().equals(LookbooksResponse.Lookbook.Offers.Offer.Type.BONUS)) {
                reportSeen(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        LookbooksResponse.Lookbook.Offers offerWrapper = null;
                        // Identity comparison works because the offer comes from lookbook, which in
                        // list mode is the same object as lookbooks[lookbookIndex]. Removing the
                        // bonus offer and rewriting the arguments makes a recreated fragment load
                        // this lookbook as a single lookbook without the bonus.
                        for (LookbooksResponse.Lookbook.Offers wrapper : lookbook.getOffers()) {
                            if (offer == wrapper.getOffer()) {
                                offerWrapper = wrapper;
                                break;
                            }
                        }
                        if (offerWrapper != null) {
                            lookbook.getOffers().remove(offerWrapper);
                            adapter.notifyDataSetChanged();
                        }

                        Bundle args = new Bundle();
                        args.putString("lookbook", objToStr(lookbook));
                        args.putBoolean("log", log);
                        LookbookFragment.this.setArguments(args);
                        return null;
                    }
                });
            } else {
                ((MainActivity) getActivity()).addFragment(OfferBonusFragment.getInstance(objToStr(offer), lookbook.getId()));
            }
        } else if (offer.getOfferType().equals(OfferTypeEnum.OfferYouTube)) {
            // getUrl holds only what follows the watch query, appended to the YouTube address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + offer.getUrl())));
        } else if (offer.getOfferType().equals(OfferTypeEnum.Scanner)) {
            scanCode();
        } else if (offer.getOfferType().equals(OfferTypeEnum.Offer)) {
            // Any earlier dialog under the same tag is removed in the same transaction, so at most
            // one stays. The target fragment makes its result come back through onActivityResult
            // with OFFER_DIALOG.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("offer2_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            DialogFragment newFragment = Offer2DialogFragment.getInstance(objToStr(offer));
            newFragment.setTargetFragment(this, OFFER_DIALOG);
            newFragment.show(ft, "offer2_dialog");
        } else if (OfferTypeEnum.LastFakeOffer.equals(offer.getOfferType()) || OfferTypeEnum.LastFakeOfferInLastLookbook.equals(offer.getOfferType())) {
            System.gc();
            if (lookbookIndex < lookbooks.getLookbooks().length - 1) {
                lookbook = lookbooks.getLookbooks()[++lookbookIndex];
                Debug.debug("next lookbook: " + lookbook.getTitle());
                addFakeOffer();
                adapter = new NewLookbookAdapter(getActivity(), viewPager, lookbook.getOffers(), app.getImageLoader(), this);
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(adapter.getOnPageChangeListener());
            } else {
                // Wrapping reuses a lookbook that may already hold a sentinel; addFakeOffer sees
                // it and adds no second one.
                lookbook = lookbooks.getLookbooks()[0];
                lookbookIndex = 0;
                Debug.debug("next lookbook (first): " + lookbook.getTitle());
                addFakeOffer();
                adapter = new NewLookbookAdapter(getActivity(), viewPager, lookbook.getOffers(), app.getImageLoader(), this);
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(adapter.getOnPageChangeListener());
            }
        } else {
            if (offer.getOfferType().equals(OfferTypeEnum.Offer2Code)) {
                // Code offers carry the lookbook's extras into the second screen.
                offer.setExtras(lookbook.getExtras());
            }
            showSecondOfferScreen(offer);
        }
    }

    /**
     * Matches by id rather than by identity, drops that offer and rewrites the arguments, so a
     * recreated fragment loads the lookbook without it in single mode.
     */
    public void onBonusSeen(LookbooksResponse.Lookbook.Offers.Offer offer) {
        LookbooksResponse.Lookbook.Offers offerWrapper = null;
        try {
            for (LookbooksResponse.Lookbook.Offers wrapper : lookbook.getOffers()) {
                if (offer.getId() == wrapper.getOffer().getId()) {
                    offerWrapper = wrapper;
                    break;
                }
            }
            if (offerWrapper != null) {
                lookbook.getOffers().remove(offerWrapper);
                adapter.notifyDataSetChanged();
            }

            Bundle args = new Bundle();
            args.putString("lookbook", objToStr(lookbook));
            args.putBoolean("log", log);
            LookbookFragment.this.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one sentinel offer at the end of the current lookbook. With 3 lookbooks, index 0 or
     * 1 gets LastFakeOffer, and index 2 gets LastFakeOfferInLastLookbook.
     */
    private void addFakeOffer() {
        if (lookbookIndex < lookbooks.getLookbooks().length - 1) {
            boolean containsFakeOffer = false;
            // Any sentinel already present blocks a second one, which matters when a lookbook is
            // shown again after wrapping.
            for (Offers o : lookbook.getOffers()) {
                if (OfferTypeEnum.LastFakeOffer.equals(o.getOffer().getOfferType()) || OfferTypeEnum.LastFakeOfferInLastLookbook.equals(o.getOffer().getOfferType())) {
                    containsFakeOffer = true;
                    break;
                }
            }
            if (!containsFakeOffer) {
                Offers lastOfferWrapped = new LookbooksResponse.Lookbook.Offers(LookbooksResponse.Lookbook.Offers.Offer.obtainLastFakeOffer(), lookbooks.getLookbooks().length);
                lookbook.getOffers().add(lastOfferWrapped);
            }
        } else {
            boolean containsFakeOffer = false;
            for (Offers o : lookbook.getOffers()) {
                if (OfferTypeEnum.LastFakeOffer.equals(o.getOffer().getOfferType()) || OfferTypeEnum.LastFakeOfferInLastLookbook.equals(o.getOffer().getOfferType())) {
                    containsFakeOffer = true;
                    break;
                }
            }
            if (!containsFakeOffer) {
                Offers lastOfferWrapped = new LookbooksResponse.Lookbook.Offers(LookbooksResponse.Lookbook.Offers.Offer.obtainLastFakeOfferInLastLookbook(), lookbooks.getLookbooks().length);
                lookbook.getOffers().add(lastOfferWrapped);
            }
        }
    }

    /*
     *  ===============>OFFER CALLBACKS<================
     */

    private void onLiked(final Offer offer) {
        // Ignored for unlikeable offers and when blockAnonymousUser refuses. Otherwise the task is
        // registered through addAsyncTask and unregistered first thing in its callback.
        if (offer.isLikeable() && !blockAnonymousUser()) {
            Debug.debug("onLiked " + objToStr(offer));
            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    // On success the lookbook extras (if any), the counter, the offer's like flag
                    // and count, and the app-wide total all take the server's numbers before the
                    // pages redraw.
                    if (!checkResponseForErrors(result)) {
                        ChangeFavouriteResponse res = (ChangeFavouriteResponse) result;
                        if (lookbook.getExtras() != null) {
                            lookbook.getExtras().put("allMyLikes", res.getAllMyLikes());
                            allMyLikes.setText("" + res.getAllMyLikes());
                        }
                        offer.setiLike(true);
                        offer.setLikes(res.getAllOfferLikes());
                        app.setAllMyLikes(res.getAllMyLikes());
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new ApiMethod[]{new AddPageToFavourite(offer.getId())});
        }
    }

    /**
     * Mirrors onLiked with the flag cleared, but runs without the likeable or anonymous-user
     * checks.
     */
    private void onDisliked(final Offer offer) {
        Debug.debug("onDisliked " + objToStr(offer));
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                if (!checkResponseForErrors(result)) {
                    ChangeFavouriteResponse res = (ChangeFavouriteResponse) result;
                    if (lookbook.getExtras() != null) {
                        lookbook.getExtras().put("allMyLikes", res.getAllMyLikes());
                        allMyLikes.setText("" + res.getAllMyLikes());
                    }
                    offer.setiLike(false);
                    offer.setLikes(res.getAllOfferLikes());
                    app.setAllMyLikes(res.getAllMyLikes());
                    adapter.notifyDataSetChanged();
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new ApiMethod[]{new RemovePageFromFavourite(offer.getId())});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The offer dialog reports its choice in the "action" extra, and it is applied to the
        // offer currently shown in the pager.
        if (requestCode == OFFER_DIALOG) {
            if (data != null) {
                String action = data.getStringExtra("action");
                if ("like".equals(action)) {
                    onLiked(getCurrentItem());
                } else if ("dislike".equals(action)) {
                    onDisliked(getCurrentItem());
                } else if ("to_friend".equals(action)) {
                    final Offer current = getCurrentItem();
                    // A recommendation link is fetched once and cached on the offer; a null or
                    // empty reply is handed to checkResponseForErrors instead.
                    if (current.getRecommendation() != null) {
                        shareOffer(current.getRecommendation());
                    } else {
                        ApiAsyncTask task = new ApiAsyncTask(app) {
                            @Override
                            protected void onPostExecute(GenericResponse result) {
                                removeAsyncTask(this);
                                String text = result.getJustString();
                                if (text != null && !text.equals("")) {
                                    current.setRecommendation(text);
                                    shareOffer(text);
                                } else {
                                    checkResponseForErrors(result);
                                }
                            }
                        };
                        addAsyncTask(task);
                        ApiAsyncTask.execute(task, new ApiMethod[]{new GetRecommendationLink(current.getId())});
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the text to any app that accepts plain-text sharing.
     */
    private void shareOffer(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void onBasketClick(Offer offer) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.getUrl())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                if (!offer.getUrl().startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + offer.getUrl())));
                }
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onAdvertResponse(MarketingSeenResponse r) {
        if (r.getPoints() > 0) {
            // The bubble is placed at a fixed location of (0,0).
            int[] location = {0, 0};
            showBubble(location, "+" + r.getPoints(), "pkt", r.getPlayerPoints());
        }
    }

    public Bitmap getSampleBitmap() {
        Offer currentOffer = getCurrentItem();
        // Pages are looked up by the tag of their offer id, so the view must be in the pager for
        // this to work.
        View v = viewPager.findViewWithTag(currentOffer.getId());

        // An existing drawing cache is returned unchanged; only a freshly built one goes through
        // adjustOpacity with 160.
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap == null) {
            v.buildDrawingCache();
            bitmap = NewLookbookAdapter.adjustOpacity(v.getDrawingCache(), 160);
        }
        return bitmap;
    }

    private Offer getCurrentItem() {
        // The pager position indexes lookbook's offer list directly, because the adapter was built
        // on that same list.
        return lookbook.getOffers().get(viewPager.getCurrentItem()).getOffer();
    }

    @Override
    public String getH2STag() {
        // Differs from TAG, which getBackStackTag returns.
        return "lookbookFragment";
    }
}
