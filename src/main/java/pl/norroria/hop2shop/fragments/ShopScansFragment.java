/*
 * Shows one shop's name, address and a grid of its offers, all read from a JSON string passed in
 * the arguments, and opens a tapped offer as a lookbook. getInstance stores the string, and
 * onCreate parses it into scansResponse. onCreateView then inflates the layout, finds the grid,
 * wires the listeners and fills in the data, so onCreate must have run first. ScansAdapter draws
 * each offer with its Picasso image and either a scanned check or a points badge. onItemClick
 * looks the tapped offer up by position in the same list the adapter shows.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.GetScansResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.hop2shop.views.FrameDrawingRelativeLayout;

public class ShopScansFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

  private GridView scansGridView;
  private GetScansResponse scansResponse;

  /**
   * The string is later parsed as a GetScansResponse, so it must be that object's JSON; it is kept
   * under the "scansResponse" key that onCreate reads.
   */
  public static H2SFragment getInstance(String scansResponse) {
    H2SFragment f = new ShopScansFragment();
    Bundle args = new Bundle();
    args.putString("scansResponse", scansResponse);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This needs the arguments set by getInstance; a fragment created another way has no such
    // Bundle to read from.
    scansResponse = strToObj(getArguments().getString("scansResponse"), GetScansResponse.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.shop_scans_layout, container, false);
    // connectUIReferences has to come first, because setListeners and setData both use the
    // scansGridView it assigns.
    connectUIReferences(v);
    setListeners(v);
    setData(v);
    return v;
  }

  private void connectUIReferences(View v) {
    scansGridView = (GridView) v.findViewById(R.id.shop_offers);
  }

  private void setListeners(View v) {
    v.findViewById(R.id.shop_back).setOnClickListener(this);
    scansGridView.setOnItemClickListener(this);
  }

  private void setData(View v) {
    ((TextView) v.findViewById(R.id.title1)).setText(scansResponse.getName());
    ((TextView) v.findViewById(R.id.title2)).setText(scansResponse.getAddress());
    // The adapter is given the list returned by getOffers, and onItemClick indexes that same list,
    // so grid positions and list positions match.
    scansGridView.setAdapter(new ScansAdapter(getActivity(), scansResponse.getOffers(), app.getImageLoader()));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.shop_back:
      getActivity().onBackPressed();
      break;
    }
  }

  /**
   * Binds each Offer to a recycled grid cell; getItemId reports the offer's own id.
   */
  private class ScansAdapter extends BaseAdapter {

    private List<Offer> offers;
    private Picasso imageLoader;
    private LayoutInflater inflater;

    public ScansAdapter(Context c, List<Offer> offers, Picasso imageLoader) {
      this.offers = offers;
      this.imageLoader = imageLoader;
      inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
      return offers.size();
    }

    @Override
    public Offer getItem(int position) {
      return offers.get(position);
    }

    @Override
    public long getItemId(int position) {
      return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // The root of this layout is later cast to FrameDrawingRelativeLayout, so scan_griditem
        // must have that type as its root or the cast throws.
        convertView = inflater.inflate(R.layout.scan_griditem, parent, false);
      }
      Offer offer = getItem(position);

      TextView title = (TextView) convertView.findViewById(R.id.title);
      title.setText(offer.getTitle());

      // A recycled cell may still hold another offer's image or a pending load, so both branches
      // reset it: one starts a new load with a throbber placeholder, the other cancels any load
      // still aimed at the view and clears the drawable.
      if (offer.getImage() != null) {
        imageLoader.load(offer.getImage().getPath()).placeholder(R.drawable.animated_throbber)
            .into((ImageView) convertView.findViewById(R.id.offer_image));
      } else {
        imageLoader.cancelRequest((ImageView) convertView.findViewById(R.id.offer_image));
        ((ImageView) convertView.findViewById(R.id.offer_image)).setImageDrawable(null);
      }

      DoubleTextView points = (DoubleTextView) convertView.findViewById(R.id.points);
      View check = convertView.findViewById(R.id.check);
      // A scanned offer shows the check and hides points with INVISIBLE, which keeps the badge's
      // space in the layout.
      if (offer.isAlreadyScaned()) {
        check.setVisibility(View.VISIBLE);
        points.setVisibility(View.INVISIBLE);
      } else {
        check.setVisibility(View.GONE);
        // Points show only when present and above zero; for example, 15 becomes "15 pkt", while a
        // null points object or 0 hides the badge.
        if (offer.getPoints() != null && offer.getPoints().getPoints() > 0) {
          points.setVisibility(View.VISIBLE);
          points.getFirst().setText(offer.getPoints().getPoints() + " pkt");
        } else {
          points.setVisibility(View.INVISIBLE);
        }
      }

      // even positions draw the right frame
      if (position % 2 == 0) {
        ((FrameDrawingRelativeLayout) convertView).setDrawRightFrame(true);
      } else {
        ((FrameDrawingRelativeLayout) convertView).setDrawRightFrame(false);
      }
      return convertView;
    }

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The offer is put in the app's offers map under its id before it is wrapped into a
    // single-offer Lookbook and shown.
    Offer offer = scansResponse.getOffers().get(position);
    app.getOffers().put(offer.getId(), offer);
    showLookbook(new Lookbook(offer));
  }

}
