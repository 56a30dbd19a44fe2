/*
 * Shows one shop's action offers, together with a strip of tiles for the points the shop awards.
 * Each onStart requests the shop data, rebuilds the tiles and the offer grid from the reply, and
 * then, if the fragment was opened from a box or a beacon, sends a ShopEnter request whose awarded
 * points are shown in a bubble. The scan tile starts a second request whose serialized reply opens
 * ShopScansFragment. Tapping an offer in the grid opens either a prize view or a lookbook view,
 * depending on the offer type. Every request is registered with addAsyncTask before it runs and
 * removed first thing in its onPostExecute.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.OfferListAdapter;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetActionOffersForShop;
import pl.norroria.hop2shop.api.methods.GetScans;
import pl.norroria.hop2shop.api.methods.ShopEnter;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.GetScansResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.hop2shop.api.responseobjects.ShopEnterResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsActionOffersResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.lib.StaticTools;

public class ShopActionOffersFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView offersGridView;
    private long shopId;
    private TextView title1;
    private TextView title2;
    /**
     * Box identifier given by getInstanceForBox; null for the other factories. When set, it makes
     * onStart report a shop entry with it.
     */
    private String box;
    private LinearLayout infoContainer;
    /**
     * Beacon identifier given by getInstanceForBeacon; it is used only when box is null.
     */
    private String beacon;

    /**
     * The three factories all store shopId; the box and beacon variants each add one string, so
     * each instance carries at most one of the two.
     */
    public static H2SFragment getInstance(long shopId) {
        H2SFragment fragment = new ShopActionOffersFragment();
        Bundle args = new Bundle();
        args.putLong("shopId", shopId);
        fragment.setArguments(args);
        return fragment;
    }

    public static H2SFragment getInstanceForBox(long shopId, String box) {
        H2SFragment fragment = new ShopActionOffersFragment();
        Bundle args = new Bundle(2);
        args.putLong("shopId", shopId);
        args.putString("box", box);
        fragment.setArguments(args);
        return fragment;
    }

    public static H2SFragment getInstanceForBeacon(long shopId, String beacon) {
        H2SFragment fragment = new ShopActionOffersFragment();
        Bundle args = new Bundle(2);
        args.putLong("shopId", shopId);
        args.putString("beacon", beacon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing key yields 0 from getLong and null from getString, so an instance built
        // without a factory requests shop 0 and sends no ShopEnter.
        shopId = args.getLong("shopId");
        box = args.getString("box");
        beacon = args.getString("beacon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_layout, container, false);
        connectUIReferences(v);
        setListeners(v);
        return v;
    }

    private void connectUIReferences(View v) {
        title1 = (TextView)v.findViewById(R.id.title1);
        title2 = (TextView)v.findViewById(R.id.title2);
        offersGridView = (GridView)v.findViewById(R.id.shop_offers);
        infoContainer = (LinearLayout)v.findViewById(R.id.shop_info_container);
    }

    private void setListeners(View v) {
        offersGridView.setOnItemClickListener(this);

        v.findViewById(R.id.shop_back).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The request runs in onStart rather than once in onCreate, so the data is fetched again
        // each time the fragment becomes visible.
        ApiAsyncTask task = new ApiAsyncTask<GetActionOffersForShop, Void, GenericResponse>(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                // On an error the grid shows its no-data view and the ShopEnter step below is
                // skipped, because that step is nested in the success branch.
                if(checkResponseForErrors(result)) {
                    showNoDataToDisplay(R.id.no_data_grid);
                } else {
                    ShopsActionOffersResponse r = (ShopsActionOffersResponse)result;
                    title1.setText(r.getShopName());
                    title2.setText(r.getAddress());

                    final int offersToScan = r.getOffersToScan();
                    int pointsForEnter = r.getPointsForEnter();
                    int pointsForPayment = r.getPointsForPayment();
                    LinkedList<ViewGroup> infoViews = new LinkedList<ViewGroup>();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    ViewGroup v;
                    DoubleTextView dtw;
                    TextView text2;
                    // Earlier tiles are cleared first, because onStart can run more than once on
                    // the same view and would otherwise add them a second time.
                    infoContainer.removeAllViews();
                    // Up to four tiles are built, in a fixed order: scan reward, entry points,
                    // payment points, bonus card. A tile is added only when its amount is positive
                    // or the bonus card exists.
                    if(offersToScan > 0) {
                        v = (ViewGroup) inflater.inflate(R.layout.shop_info_view, null);
                        ((TextView)v.findViewById(R.id.text1)).setText("Otrzymasz");
                        dtw = (DoubleTextView)v.findViewById(R.id.text2);
                        text2 = dtw.getFirst();
                        text2.setText(""+offersToScan);
                        text2.setCompoundDrawablePadding(StaticTools.dpToPx(getResources(), 5));
                        text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.code_ico_s, 0, 0, 0);

                        ((TextView)v.findViewById(R.id.text3)).setText("za zeskanowanie kodu z produktu");
                        infoViews.add(v);

                        // Only the scan tile is clickable; it opens the list of scans for this
                        // shop.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showScans();
                            }
                        });
                    }
                    if(pointsForEnter > 0) {
                        // Same tile layout as the scan tile, with the people icon and the
                        // entry-points amount.
                        v = (ViewGroup) inflater.inflate(R.layout.shop_info_view, null);
                        ((TextView)v.findViewById(R.id.text1)).setText("Otrzymasz");
                        dtw = (DoubleTextView)v.findViewById(R.id.text2);
                        text2 = dtw.getFirst();
                        text2.setText(""+pointsForEnter);
                        text2.setCompoundDrawablePadding(StaticTools.dpToPx(getResources(), 5));
                        text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.people_ico, 0, 0, 0);

                        ((TextView)v.findViewById(R.id.text3)).setText("za wej\u015bcie do sklepu");
                        infoViews.add(v);
                    }
                    if(pointsForPayment > 0) {
                        // Same tile layout again, with the card icon and the points-per-payment
                        // amount.
                        v = (ViewGroup) inflater.inflate(R.layout.shop_info_view, null);
                        ((TextView)v.findViewById(R.id.text1)).setText("Otrzymasz");
                        dtw = (DoubleTextView)v.findViewById(R.id.text2);
                        text2 = dtw.getFirst();
                        text2.setText(""+pointsForPayment);
                        text2.setCompoundDrawablePadding(StaticTools.dpToPx(getResources(), 5));
                        text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_ico_s, 0, 0, 0);

                        ((TextView)v.findViewById(R.id.text3)).setText("za wydany 1z\u0142");
                        infoViews.add(v);
                    }
                    if(r.getBonusCard() != null) {
                        // A bonus card of type TWO_BONUS uses the double layout; any other type
                        // uses the single one. Both must provide text1 to text3 views.
                        if("TWO_BONUS".equals(r.getBonusCard().getType())) {
                            v = (ViewGroup) inflater.inflate(R.layout.shop_info_double_bonus_view, null);
                        } else {
                            v = (ViewGroup) inflater.inflate(R.layout.shop_info_bonus_view, null);
                        }

                        ((TextView)v.findViewById(R.id.text1)).setText(r.getBonusCard().getText1());
                        ((TextView)v.findViewById(R.id.text2)).setText(r.getBonusCard().getText2());
                        ((TextView)v.findViewById(R.id.text3)).setText(r.getBonusCard().getText3());
                        infoViews.add(v);
                    }
                    // With an odd count the last tile is centered; the cast requires that tile's
                    // root to be a LinearLayout. For example, with three tiles the third, which
                    // gets a full row of its own, is centered.
                    if(infoViews.size()%2 != 0) {
                        ((LinearLayout)infoViews.get(infoViews.size()-1)).setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    // Zero or one tile is added directly. With two or more, the first two share
                    // one row and each later tile gets its own full-width row; for example, four
                    // tiles give a shared row followed by two single rows.
                    if(infoViews.size() < 2) {
                        for(View infoView : infoViews) {
                            infoView.setBackgroundResource(R.drawable.list_bg);
                            infoContainer.addView(infoView);
                        }
                    } else {
                        LinearLayout container = new LinearLayout(getActivity());
                        container.setBackgroundResource(R.drawable.list_bg);
                        // A width of 0 with weight 1 makes the two tiles split the row equally,
                        // leaving room for the 1dp pink separator, which is inset 5dp at the top
                        // and bottom.
                        LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(StaticTools.dpToPx(getResources(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
                        TextView separator = new TextView(getActivity());
                        separator.setBackgroundColor(getResources().getColor(R.color.pink));
                        final int dp5px = StaticTools.dpToPx(getResources(), 5);
                        separatorParams.topMargin = dp5px;
                        separatorParams.bottomMargin = dp5px;

                        container.addView(infoViews.get(0), tileParams);
                        container.addView(separator, separatorParams);
                        container.addView(infoViews.get(1), tileParams);
                        infoContainer.addView(container);

                        for(int i=2; i<infoViews.size(); i++) {
                            v = infoViews.get(i);
                            v.setBackgroundResource(R.drawable.list_bg);
                            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            infoContainer.addView(v, rowParams);
                        }
                    }

                    // With no favourite offers the grid shows its no-data view; the info tiles
                    // above are still shown.
                    if(r.getFavouriteOffers().isEmpty()) {
                        showNoDataToDisplay(R.id.no_data_grid);
                    } else {
                        offersGridView.setAdapter(new OfferListAdapter(getActivity(), r.getFavouriteOffers(), ((H2SApp)getActivity().getApplication()).getImageLoader(), null, null, OfferListAdapter.Type.NONE, 2));
                    }

                    // The shop entry is reported only after the shop data loads. Because box and
                    // beacon are kept, each new onStart reports it again; the box request takes
                    // precedence, and the beacon request passes null in place of a box.
                    if(box != null) {
                        ApiAsyncTask task = new ApiAsyncTask<ShopEnter, Void, GenericResponse>(app) {
                            @Override
                            protected void onPostExecute(GenericResponse result) {
                                removeAsyncTask(this);
                                if(!checkResponseForErrors(result)) {
                                    ShopEnterResponse r = (ShopEnterResponse)result;
                                    // Points are updated and a bubble shown only when the entry
                                    // awarded some; for example, 10 points shows "+10" together
                                    // with the new total returned by the server.
                                    if(r.getPointsForEnter() > 0) {
                                        app.getPlayerData().setPoints(r.getPlayerPoints());
                                        showBubble("+"+r.getPointsForEnter(), getString(R.string.congratulations), r.getPlayerPoints());
                                    }
                                }
                            }
                        };
                        addAsyncTask(task);
                        ApiAsyncTask.execute(task, new ShopEnter(box));
                    } else if(beacon != null) {
                        ApiAsyncTask task = new ApiAsyncTask<ShopEnter, Void, GenericResponse>(app) {
                            @Override
                            protected void onPostExecute(GenericResponse result) {
                                removeAsyncTask(this);
                                if(!checkResponseForErrors(result)) {
                                    ShopEnterResponse r = (ShopEnterResponse)result;
                                    if(r.getPointsForEnter() > 0) {
                                        app.getPlayerData().setPoints(r.getPlayerPoints());
                                        showBubble("+"+r.getPointsForEnter(), getString(R.string.congratulations), r.getPlayerPoints());
                                    }
                                }
                            }
                        };
                        addAsyncTask(task);
                        ApiAsyncTask.execute(task, new ShopEnter(null, beacon));
                    }
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetActionOffersForShop(shopId));
    }

    /**
     * Loads this shop's scans and hands them to ShopScansFragment as a string made by objToStr. On
     * an error the grid's no-data view is shown instead.
     */
    private void showScans() {
        ApiAsyncTask task = new ApiAsyncTask<GetScans, Void, GenericResponse>(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                if(checkResponseForErrors(result)) {
                    showNoDataToDisplay(R.id.no_data_grid);
                } else {
                    GetScansResponse r = (GetScansResponse)result;
                    ((MainActivity)getActivity()).addFragment(ShopScansFragment.getInstance(ShopActionOffersFragment.this.objToStr(r)));
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetScans(shopId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent check ignores other adapter views. Prize offers are wrapped as a
        // FundationsResponse.Prize; every other type opens as a single-offer lookbook.
        if(parent == offersGridView) {
            OfferListAdapter adapter = (OfferListAdapter)parent.getAdapter();
            LookbooksResponse.Lookbook.Offers.Offer offer = adapter.getItem(position);
            if(OfferType.OfferTypeEnum.Prize.equals(offer.getOfferType())) {
                showPrize(new FundationsResponse.Prize(offer));
            } else {
                showLookbook(new LookbooksResponse.Lookbook(offer));
            }
        }
    }
}
