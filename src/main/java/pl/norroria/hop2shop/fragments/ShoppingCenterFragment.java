/*
 * Lists the shops in one market, which arrives as a JSON string in the arguments and is parsed in
 * onCreate. onStart fetches the shop list from the API once and keeps the response in a field, so
 * later onStart calls, with a fresh view, rebuild the list without a new request. Each row shows
 * the shop's logo and points, plus four flags drawn at full opacity when true and dimmed when
 * false. Tapping the title opens a map at the market's coordinates, and tapping a row opens that
 * shop.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetShopsForMarket;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsResponse.Shop;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.lib.Debug;

public class ShoppingCenterFragment extends H2SFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  private MarketsResponse.Market market;
  private ListView listView;
  private ShoppingCenterAdapter adapter;
  /**
   * Cached result of GetShopsForMarket; it stays null until the first successful response, which
   * is how onStart decides whether to fetch.
   */
  private ShopsResponse response;

  public static H2SFragment getInstance(String market) {
    H2SFragment f = new ShoppingCenterFragment();
    Bundle args = new Bundle();
    args.putString("market", market);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs the "market" argument set by getInstance; onCreateView and startNavi both rely on this
    // field being filled here.
    market = strToObj(getArguments().getString("market"), MarketsResponse.Market.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.shopping_center_list, container, false);
    connectUIReferences(v);
    setListeners(v);
    ((TextView) v.findViewById(R.id.title)).setText(market.getName());
    return v;
  }

  /**
   * Holds the child views of one row so their lookups happen once; bindView stores it as the row's
   * tag.
   */
  private static class ViewHolder {
    ImageView logo;
    DoubleTextView points;
    TextView like;
    TextView enter;
    TextView scan;
    TextView payment;
  }

  private class ShoppingCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ShopsResponse.Shop> shops;
    private Picasso imageLoader;

    public ShoppingCenterAdapter(Context context, List<ShopsResponse.Shop> shops, Picasso imageLoader) {
      inflater = LayoutInflater.from(context);
      this.shops = shops;
      this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
      return shops.size();
    }

    @Override
    public ShopsResponse.Shop getItem(int position) {
      return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
      return getItem(position).getShopId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.shop_in_market_listitem, parent, false);
        // Only newly inflated rows get a holder; a recycled convertView already carries the tag
        // set by bindView.
        bindView(convertView);
      }

      Shop shop = getItem(position);
      ViewHolder vh = (ViewHolder) convertView.getTag();
      setupView(vh, shop);

      return convertView;
    }

    private void bindView(View v) {
      ViewHolder vh = new ViewHolder();
      vh.logo = (ImageView) v.findViewById(R.id.partner_logo);
      vh.points = (DoubleTextView) v.findViewById(R.id.points);
      vh.like = (TextView) v.findViewById(R.id.like);
      vh.enter = (TextView) v.findViewById(R.id.enter);
      vh.scan = (TextView) v.findViewById(R.id.scan);
      vh.payment = (TextView) v.findViewById(R.id.payment);

      v.setTag(vh);

      vh.logo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = listView.getPositionForView(v);
          adapter.getItem(position);
        }
      });
    }

    private void setupView(ViewHolder vh, Shop shop) {
      // Picasso replaces any earlier request aimed at the same ImageView, so a recycled row does
      // not end up with the previous shop's logo.
      imageLoader.load(shop.getLogo()).placeholder(R.drawable.animated_throbber).into(vh.logo);
      vh.points.getFirst().setText("" + shop.getPoints());
      enableView(vh.like, shop.isFavourite());
      enableView(vh.enter, shop.isPointsForEnter());
      enableView(vh.scan, shop.isPointsForScan());
      enableView(vh.payment, shop.isPointsForPayment());

      Debug.debug("shop (" + shop.getShopId() + "): " + shop.isFavourite() + ", " + shop.isPointsForEnter()
          + ", " + shop.isPointsForScan() + ", " + shop.isPointsForPayment());
    }

    /**
     * ViewHelper from NineOldAndroids sets the alpha: 1 when the flag is true, 0.35 when it is
     * false.
     */
    private void enableView(View v, boolean condition) {
      if (condition) {
        ViewHelper.setAlpha(v, 1f);
      } else {
        ViewHelper.setAlpha(v, 0.35f);
      }
    }

  }

  private void connectUIReferences(View v) {
    listView = (ListView) v.findViewById(R.id.listview);
  }

  private void setListeners(View v) {
    v.findViewById(R.id.back).setOnClickListener(this);
    v.findViewById(R.id.title).setOnClickListener(this);
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // On the first start nothing is cached, so a request is made; on later starts the stored
    // response fills the new list view directly.
    if (response == null) {
      ApiAsyncTask task = new ApiAsyncTask(app) {

        @Override
        protected void onPostExecute(GenericResponse result) {
          // The task is unregistered before the result is checked, so it is removed on both the
          // error and the success path.
          removeAsyncTask(this);
          if (checkResponseForErrors(result)) {
            showNoDataToDisplay(R.id.no_data);
          } else {
            // The cast relies on GetShopsForMarket producing a ShopsResponse.
            response = (ShopsResponse) result;
            parseResponse(response);
          }
        }
      };
      addAsyncTask(task);
      ApiAsyncTask.execute(task, new ApiMethod[]{new GetShopsForMarket(market.getMarketId())});
    } else {
      parseResponse(response);
    }
  }

  private void parseResponse(ShopsResponse response) {
    // An empty shop list shows the no_data view and sets no adapter at all.
    if (response.getShops().isEmpty()) {
      showNoDataToDisplay(R.id.no_data);
    } else {
      // A new adapter is built on every call, because each call may target a newly inflated
      // listView.
      adapter = new ShoppingCenterAdapter(getActivity(), response.getShops(), app.getImageLoader());
      listView.setAdapter(adapter);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back:
      getActivity().onBackPressed();
      break;
    case R.id.title:
      startNavi();
      break;
    }
  }

  private void startNavi() {
    // The market stores coordinates as integers in millionths of a degree; for example, 52229676 /
    // 1E6 gives 52.229676.
    double lat = market.getLatitude() / 1E6;
    double lng = market.getLongitude() / 1E6;
    // The URL puts the coordinates after loc: and the market name in parentheses, and it is handed
    // to ACTION_VIEW for any app that can open it.
    String geoUri = "http://maps.google.com/maps?q=loc:" + lat + "," + lng + "(" + market.getName() + ")";
    Debug.info("Intent: " + geoUri);
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
    startActivity(i);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter is read from the clicked list rather than from the field, so the item always
    // comes from the list that was tapped.
    ShoppingCenterAdapter adapter = (ShoppingCenterAdapter) parent.getAdapter();
    Shop shop = adapter.getItem(position);
    showShop(shop.getShopId());

    Debug.debug("onItemIdClick: " + id);
  }

}
