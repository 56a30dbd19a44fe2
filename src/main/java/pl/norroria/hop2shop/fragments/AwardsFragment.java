/*
 * Shows the user's prize catalogue in two views: a ViewPager carousel of promoted prizes the user
 * does not yet own, which advances itself every five seconds, and a grid of every prize led by two
 * fixed donation entries. onStart requests the points details first and requests the prizes only
 * when that succeeds, so the points are in place before the grid can be tapped. The carousel's
 * auto-advance runs on a Handler from the prize load until onStop, or until a horizontal drag sets
 * pageSwitchedManually. Taps on a carousel page or a grid item open the prize, while the first two
 * grid positions start a donation if the user's points reach the matching minimum.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetFundations;
import pl.norroria.hop2shop.api.methods.GetMyPointsDetails;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.FrameDrawingRelativeLayout;

/**
 * Serves as the click listener for the back button and the item listener for the grid; carousel
 * taps go through a GestureDetector instead.
 */
public class AwardsFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int PAGE_DELAY = 5 * 1000; // 5s delay
    /**
     * Set by the carousel touch listener after a horizontal drag; no code here sets it back to
     * false.
     */
    private boolean          pageSwitchedManually;
    private FundationsTopAdapter topAdapter;
    private ViewPager              viewPager;
    private GridView          gridView;
    private GestureDetector   tapGestureDetector;
    /**
     * Both responses are kept from the last successful loads and read by onItemClick.
     * pointsDetailsResponse is always set before the grid gets an adapter, because the prize
     * request only starts after the points request succeeds.
     */
    private FundationsResponse fundationsResponse;
    private PointsDetailsResponse pointsDetailsResponse;

    public static H2SFragment getInstance() {
        return new AwardsFragment();
    }

    @Override
    public String getBackStackTag() {
        return PointsFragment.DONATE_HISTORY_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // itself.
        View v = inflater.inflate(R.layout.fundations_layout, container, false);

        // The references must be looked up before setListeners, which uses gridView and viewPager.
        connectUIReferences(v);
        setListeners(v);

        return v;
    }

    private void connectUIReferences(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.fundations_viewpager);
        gridView = (GridView) v.findViewById(R.id.fundations_grid);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.fundations_back).setOnClickListener(this);
        gridView.setOnItemClickListener(this);

        // The carousel adapter exists from view creation with no pages; setPrizes fills it once
        // the prizes arrive.
        topAdapter = new FundationsTopAdapter(getActivity(), app.getImageLoader());
        viewPager.setAdapter(topAdapter);
        // Detects confirmed single taps on the carousel, which TapGestureListener turns into
        // opening the current page's prize.
        tapGestureDetector = new GestureDetector(getActivity(), new TapGestureListener());

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private int xPressed;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                // Every event goes to the tap detector first. Only ACTION_DOWN returns true, which
                // consumes it before the ViewPager's own onTouchEvent. ACTION_MOVE falls through
                // into default, so moves and every other action return false and are passed on.
                tapGestureDetector.onTouchEvent(event);
                switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the x of the press so later moves can be measured against it.
                    xPressed = (int) event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A horizontal move of more than 20 pixels from the press, e.g. from x=100 to
                    // x=125, counts as a manual switch and stops the auto-advance; vertical
                    // movement is not checked.
                    if(Math.abs(xPressed - event.getX()) > 20) {
                        pageSwitchedManually = true;
                    }
                default:
                    result = false;
                }

                return result;
            }
        });

        // The circle indicator follows the carousel's page count and current page.
        CirclePageIndicator indicator = (CirclePageIndicator)v.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();

        // First request: the user's points details. The prize request is nested in its success
        // branch, so if this request fails nothing else loads.
        ApiAsyncTask task = new ApiAsyncTask(app) {

            @Override
            protected void onPostExecute(GenericResponse result) {
                // Each task is registered with addAsyncTask before it runs and removed here once
                // its result arrives.
                removeAsyncTask(this);

                if (!checkResponseForErrors(result)) {

                    pointsDetailsResponse = (PointsDetailsResponse) result;

                    ApiAsyncTask task = new ApiAsyncTask(app) {
                        @Override
                        protected void onPostExecute(GenericResponse result) {
                            removeAsyncTask(this);

                            // A failed prize request shows the no_data view instead of filling the
                            // grid and carousel.
                            if (checkResponseForErrors(result))
                                showNoDataToDisplay(R.id.no_data);
                            else {
                                fundationsResponse = (FundationsResponse) result;

                                // The grid gets every prize, with two donation entries prepended
                                // by FundationsAdapter. The carousel gets the same list but keeps
                                // only promoted prizes the user does not own.
                                gridView.setAdapter(new FundationsAdapter(getActivity(),
                                        fundationsResponse.getPrizes()));

                                topAdapter.setPrizes(fundationsResponse.getPrizes());
                                // The offscreen limit is set to the total prize count, which is at
                                // least the carousel's page count, so carousel pages are kept
                                // rather than destroyed and rebuilt while swiping.
                                viewPager.setOffscreenPageLimit(fundationsResponse.getPrizes().size());

                                // Starts the auto-advance loop, one at a time; switchPageTask
                                // requeues itself from here on.
                                handler.removeCallbacks(switchPageTask);
                                handler.postDelayed(switchPageTask, PAGE_DELAY);
                            }
                        }

                    };
                    addAsyncTask(task);
                    ApiAsyncTask.execute(task, new ApiMethod[]{new GetFundations()});
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new ApiMethod[]{new GetMyPointsDetails()});
    }

    @Override
    public void onStop() {
        super.onStop();
        // The loop stops with the screen; onStart starts it again once the prizes have loaded.
        handler.removeCallbacks(switchPageTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fundations_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundationsResponse.Prize prize = ((FundationsAdapter) parent.getAdapter()).getItem(position);
        // Positions 0 and 1 are always the two entries FundationsAdapter prepends, so they are
        // handled by position rather than by prize; any later position is a real prize and is
        // opened. Each donation compares pointsTotal with its own minimum, e.g. 40 points against
        // a friends minimum of 50 shows the not-enough-points dialog.
        if(position == 0) {
            if(pointsDetailsResponse.getPointsTotal() >= pointsDetailsResponse.getMinPointsForFriends()) {
                donateFriends(prize);
            } else {
                showInfoDialog(getString(R.string.donate_not_enough_points));
            }
        } else if(position == 1) {
            if(pointsDetailsResponse.getPointsTotal() >= pointsDetailsResponse.getMinPointsForFundations()) {
                // The charity donation receives the whole prize response, not the tapped entry.
                donateChairty(fundationsResponse);
            } else {
                showInfoDialog(getString(R.string.donate_not_enough_points));
            }
        } else {
            showPrize(prize);
        }
    }

    /**
     * Posts to the Looper of the thread that creates the fragment; onStart and onStop add and
     * remove switchPageTask on it.
     */
    private Handler  handler = new Handler();
    private Runnable switchPageTask = new Runnable() {
        public void run() {
            // Once a manual drag is recorded, the task returns without advancing or requeuing, so
            // the loop ends at its next tick.
            if(!pageSwitchedManually) {
                // Advances one page and wraps after the last one: with 3 pages, from page 2 next
                // is 3, which equals the count, so it goes back to 0.
                int next = viewPager.getCurrentItem() + 1;
                if(next == topAdapter.getCount()) {
                    next = 0;
                }

                viewPager.setCurrentItem(next);
                handler.postDelayed(this, PAGE_DELAY); // requeue
            }
        }
    };

    private void onTopPageClicked(int index) {
        // getItem returns null for an index past the carousel list, and then the tap does nothing.
        FundationsResponse.Prize prize = topAdapter.getItem(index);
        if(prize != null) {
            showPrize(prize);
        }
    }

    /**
     * Caches one grid cell's views; bindViewHolder stores it as the cell's tag and setupView reads
     * it back.
     */
    private static class ViewHolder {
        TextView title;
        ImageView image;
        ImageView has;
    }

    /**
     * Backs the grid with the prizes plus two leading entries built here.
     */
    private class FundationsAdapter extends BaseAdapter {

        private Resources         resources;
        private LayoutInflater    inflater;
        private List<FundationsResponse.Prize> prizes;

        public FundationsAdapter(Context context,
                        List<FundationsResponse.Prize> prizes) {
            this.resources = context.getResources();
            this.inflater = LayoutInflater.from(context);
            // The capacity is the prize count plus the two built entries. Entry 0 has an empty
            // title and the scores icon, and entry 1 has the charity label and the plain icon;
            // both carry drawable ids, which setupView shows when there is no cover.
            this.prizes = new ArrayList<FundationsResponse.Prize>(prizes.size() + 2);
            this.prizes.add(new FundationsResponse.Prize("", R.drawable.scores_ico));
            this.prizes.add(new FundationsResponse.Prize(context.getString(R.string.fundations_charity), R.drawable.scores_ico_plain));
            // The real prizes follow, so prize k from the response sits at grid position k + 2.
            this.prizes.addAll(prizes);
        }

        @Override
        public int getCount() {
            return this.prizes.size();
        }

        @Override
        public FundationsResponse.Prize getItem(int position) {
            return this.prizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return this.prizes.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only newly inflated cells get a ViewHolder; recycled cells already carry theirs as
            // their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.prize_griditem, parent, false);
                bindViewHolder(convertView);
            }

            FundationsResponse.Prize prize = getItem(position);

            setupView(convertView, prize, position);

            return convertView;
        }

        private void setupView(View convertView, FundationsResponse.Prize prize, int position) {
            ViewHolder vh = (ViewHolder) convertView.getTag();

            // A prize with points shows the formatted points line, followed by the title on a new
            // line when there is one; a prize without points shows only its title.
            if(prize.getPoints() != null) {
                if (prize.getTitle() != null) {
                    vh.title.setText(resources.getString(R.string.fundations_points, prize.getPoints().getPoints()) + "\n" + prize.getTitle());
                } else {
                    vh.title.setText(resources.getString(R.string.fundations_points, prize.getPoints().getPoints()));
                }
            } else {
                vh.title.setText(prize.getTitle());
            }
            // INVISIBLE rather than GONE keeps the marker's space reserved, so cells with and
            // without it lay out the same.
            if (prize.isAlreadyHas()) {
                vh.has.setVisibility(View.VISIBLE);
            } else {
                vh.has.setVisibility(View.INVISIBLE);
            }

            // Cancelling first stops a load started for this cell's earlier prize from landing on
            // a recycled view after a different image has been set.
            Picasso.with(getActivity()).cancelRequest(vh.image);
            // Image order: the network cover, then a drawable id above zero (the two built
            // entries), otherwise the image is cleared so no earlier picture remains.
            if(prize.getCover() != null) {
                Picasso.with(getActivity())
                        .load(prize.getCover().getPath())
                        .placeholder(R.drawable.animated_throbber)
                        .into(vh.image);
            } else if(prize.getDrawableId() > 0) {
                vh.image.setImageResource(prize.getDrawableId());
            } else {
                vh.image.setImageDrawable(null);
            }

            // Even positions (0, 2, 4, ...) draw a right-hand frame and odd ones do not. The cell
            // layout must inflate to a FrameDrawingRelativeLayout for this cast.
            if(position % 2 == 0) {
                ((FrameDrawingRelativeLayout) convertView).setDrawRightFrame(true);
            } else {
                ((FrameDrawingRelativeLayout) convertView).setDrawRightFrame(false);
            }

        }

        private void bindViewHolder(View convertView) {
            ViewHolder vh = new ViewHolder();
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.image = (ImageView) convertView.findViewById(R.id.image);
            vh.has = (ImageView) convertView.findViewById(R.id.has);

            convertView.setTag(vh);
        }
    }


    /**
     * Carousel adapter. Each page is a single ImageView, and that view is also the key object
     * returned to the ViewPager.
     */
    private class FundationsTopAdapter extends PagerAdapter {
        private Context                           context;
        private LayoutInflater                    inflater;
        private Picasso                           imageLoader;
        private List<FundationsResponse.Prize>    prizes;

        public FundationsTopAdapter(Context context, Picasso imageLoader) {
            // Starts with an empty mutable list, because setPrizes refills it.
            this(context, imageLoader, new ArrayList<FundationsResponse.Prize>());
        }

        public FundationsTopAdapter(Context context, Picasso imageLoader, List<FundationsResponse.Prize> prizes) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = imageLoader;
            this.prizes = prizes;
        }

        public FundationsResponse.Prize getItem(int position) {
            // Returns null instead of throwing when the index is past the end of the list.
            return prizes != null && prizes.size() > position ? prizes.get(position) : null;
        }

        @Override
        public int getCount() {
            return prizes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This holds because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Pages use the prize's picture, not its cover as the grid does, loaded through the
            // app's shared Picasso instance with the throbber as placeholder.
            imageLoader.load(prizes.get(position).getPicture()
                    .getPath()).placeholder(R.drawable.animated_throbber)
                    .into(iv);
            container.addView(iv);

            return iv;
        }

        /**
         * Replaces the current list. Only prizes that are promoted and not already owned are kept.
         */
        public void setPrizes(List<FundationsResponse.Prize> prizes) {
            this.prizes.clear();
            for(FundationsResponse.Prize p : prizes) {
                if(p.isPromoted() && ! p.isAlreadyHas()) {
                    this.prizes.add(p);
                }
            }

            // Notifying makes the ViewPager read getCount again and rebuild its pages for the
            // filtered list.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added.
            container.removeView((View)object);
        }
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Uses the page on screen when the tap is confirmed, so a single tap opens that page's
            // prize; a double tap is not reported as a confirmed single tap.
            int pageIndex = viewPager.getCurrentItem();
            onTopPageClicked(pageIndex);
            return true;
        }
    }

}
