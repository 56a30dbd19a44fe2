/*
 * Shows shops on a Google map as markers whose size and labels reflect each market's points, with
 * an optional strip of partner logos over the map. Arguments from one of the factory methods
 * choose what fills the strip and which id the first FindNearestMarket request sends; onStart
 * sends that request and parseMapResponse turns the reply into markers and frames the camera.
 * Tapping a logo repeats the request for that partner, tapping a marker fills the description, and
 * tapping the description starts a navigation intent for its text. goToLocation moves the camera
 * and reverse-geocodes the spot into the description, while locationCentered, kept across
 * recreation, stops automatic recentring once the camera has been framed.
 */
package pl.norroria.hop2shop.fragments;

import static android.graphics.Bitmap.createScaledBitmap;
import static android.graphics.BitmapFactory.decodeResource;
import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.FindNearestMarket;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse.Market;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse.Category;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse.SpecialOffer;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.interfaces.OnItemClickIdListener;
import pl.norroria.lib.Debug;

public class H2SMapFragment extends H2SFragment implements OnClickListener, GoogleMap.OnMarkerClickListener, OnItemClickIdListener {
	
	/**
	 * Shows the reverse-geocoded address or the tapped marker's title and snippet; its text is
	 * also the navigation query in onClick.
	 */
	private TextView description;
	private SupportMapFragment fragment;
	private Picasso imageLoader;
	private ArrayList<Category> categories;
	private ArrayList<SpecialOffer> specialOffers;
	private String partnerLogo;
	/**
	 * Id sent with the first FindNearestMarket request; stays 0 when no argument supplies it,
	 * since Bundle.getLong defaults to 0.
	 */
	private long clickedId = 0;
	private GoogleMap map;
	/**
	 * Links each marker now on the map to its market for onMarkerClick; parseMapResponse clears it
	 * together with the map so old markers leave no entries.
	 */
	private HashMap<Marker, Market> markerMarketsMap = new HashMap<Marker, Market>();
	/**
	 * Becomes true only after parseMapResponse has fitted the camera to the markets; from then on
	 * onResume and the location listener stop moving the camera.
	 */
	private boolean locationCentered;
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The child manager keeps the map fragment across recreation, so looking it up by tag
		// first avoids adding a second map; it must exist before onStart calls getMap on it.
		FragmentManager fm = getChildFragmentManager();
		fragment = (SupportMapFragment) fm.findFragmentByTag("MAP_FRAGMENT");
		if (fragment == null) {
			fragment = SupportMapFragment.newInstance();
			fm.beginTransaction()
					.replace(R.id.mapholder, fragment, "MAP_FRAGMENT").commit();			
		} 
	}

	public static H2SFragment getInstance(final Bundle args) {
		H2SFragment fragment = new H2SMapFragment();
		fragment.setArguments(args);
		return fragment;
	}
	


	public static H2SFragment getInstance() {
		return new H2SMapFragment();
	}



	public static H2SFragment getInstanceForSpecialOffers(final String specialOffers, final long clickedId) {
		Bundle args = new Bundle();
		args.putString("specialOffers", specialOffers);
		args.putLong("clickedId", clickedId);
		return getInstance(args);
	}



	public static H2SFragment getInstanceForCategories(String categories, final long clickedId) {
		Bundle args = new Bundle();
		args.putString("categories", categories);
		args.putLong("clickedId", clickedId);
		return getInstance(args);
	}
	
	
	
	
	public static H2SFragment getInstance(final String partnerLogo, final long partnerId) {
		Bundle args = new Bundle();
		args.putString("partnerLogo", partnerLogo);
		args.putLong("clickedId", partnerId);
		return getInstance(args);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the flag keeps a rotated screen from jumping back to the user after the
		// markets were already framed.
		if(savedInstanceState != null) {
			locationCentered = savedInstanceState.getBoolean("locationCentered");
		}
		
		Bundle args = getArguments();
		if(args!=null) {
			String catsStr = args.getString("categories");
			String specialOfersStr = args.getString("specialOffers");
			String partnerLogoStr = args.getString("partnerLogo");
			// Only one source is read, in the order categories, special offers, partner logo; each
			// JSON string is parsed through strToObj into its response type.
			if(catsStr != null) {
				 categories = strToObj(catsStr, MyCategoriesResponse.class).getCategories();				
			} else if (specialOfersStr != null) {
				specialOffers = strToObj(args.getString("specialOffers"), SpecialOffersResponse.class).getSpecialOfers();
			} else if (partnerLogoStr != null) {
				partnerLogo = args.getString("partnerLogo");
			}
			// Read whichever source was given, so every factory method decides the id used by the
			// first request.
			clickedId = args.getLong("clickedId");
		} 
		imageLoader = app.getImageLoader();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("locationCentered", locationCentered);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.map_layout, container, false);
		connectUIReferences(v);
		setListeners(v);
		ViewGroup categoriesLayout = (ViewGroup) v.findViewById(R.id.map_shops_list);
		boolean anyPartners = false;
		// Logos are added once per partner id: categories with a partner id of 0 or less are
		// skipped, while special offers add every distinct id, including 0.
		if(categories!=null) {
			List<Long> ids = new ArrayList<Long>(categories.size());
			for(Category c : categories) {
				if(c.getPartnerId() > 0L && !ids.contains(c.getPartnerId())) {
					anyPartners = true;
					addPartner(inflater, categoriesLayout, c.getPartnerLogo(), c.getPartnerId());
					ids.add(c.getPartnerId());
				}
			}
		} else if(specialOffers!=null) {
			List<Long> ids = new ArrayList<Long>(specialOffers.size());
			for(SpecialOffer so : specialOffers) {
				if(!ids.contains(so.getPartnerId())) {
					anyPartners = true;					
					addPartner(inflater, categoriesLayout, so.getPartnerLogo(), so.getPartnerId());
					ids.add(so.getPartnerId());
				}
			}
		} else if(partnerLogo != null) {
			anyPartners = true;	
			addPartner(inflater, categoriesLayout, partnerLogo, clickedId);
		}
		// The strip stays in its layout default state unless at least one logo was added.
		if(anyPartners) categoriesLayout.setVisibility(View.VISIBLE);
		return v;
	}
	
	private void addPartner(LayoutInflater inflater, ViewGroup categoriesLayout, String partnerLogo, final long partnerId) {
		// The inflated root is cast to ImageView, so the logo layout must have an ImageView as its
		// root; Picasso shows the throbber until the image arrives.
		View logoView = inflater.inflate(R.layout.logo, categoriesLayout, false);
		imageLoader.load(partnerLogo)
		.placeholder(R.drawable.animated_throbber)
		.into((ImageView) logoView);
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logo tap reloads markets for that partner through the same path as a list item
				// click.
				onItemIdClick(partnerId);
			}
		});
		categoriesLayout.addView(logoView);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The map is fetched again on each start and set up before the request, because the reply
		// handler draws on it.
		map = fragment.getMap();
		initMap();

		OnLocationAwareMethodFinishedListener listener = new OnLocationAwareMethodFinishedListener() {
			
			@Override
			public void onPostExecute(GenericResponse result, final Location myLocation) {
				if(!checkResponseForErrors(result)) {
					parseMapResponse((MarketsResponse) result);
				}
			}
			
			@Override
			public void onLocationChanged(final Location myLocation) {
				// Follows location changes only until the markets have framed the camera.
				if(!locationCentered) {
					goToLocation(myLocation);
				}
			}
		};
		executeLocationAwareMethod(new FindNearestMarket(clickedId), listener );
	}

	
	
	@Override
	public void onResume() {		
		super.onResume();
		// With no known location yet, a one-shot listener waits for the map's first own fix,
		// centers on it and unregisters itself; the toast tells the user a fix is awaited.
		if(!locationCentered){		
			Location myLocation = getLocation();
			if(myLocation!=null) goToLocation(myLocation);
			else {
				map.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) {
						goToLocation(location);
						map.setOnMyLocationChangeListener(null);
					}
				});
				Toast.makeText(getActivity(), R.string.misc_localization, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private void initMap() {
		map.setOnMarkerClickListener(this);
		// Shows the blue location dot and provides the fixes used by the one-shot listeners; the
		// built-in button is hidden because navi_button does that job.
		map.setMyLocationEnabled(true);
		UiSettings settings = map.getUiSettings();
		settings.setAllGesturesEnabled(true);
		settings.setCompassEnabled(true);
		settings.setMyLocationButtonEnabled(false);
		settings.setZoomControlsEnabled(true);
	}
	
	
	private MarkerOptions createMarker(Bitmap icon, Market market, TextView tv, float scale) {
		// Market coordinates are integers in millionths of a degree, for example 52229676 becomes
		// 52.229676.
		LatLng coords = new LatLng(
				market.getLatitude()/1000000d, 
				market.getLongitude()/1000000d);
		Bitmap b = createMarkerBitmap(icon, market.getName(), Integer.toString(market.getPoints()), tv, scale);
		return new MarkerOptions()
				.position(coords)
				.icon(fromBitmap(b))
				.title(market.getName())
				.snippet(market.getAddress()); 
	}
	
	
	/**
	 * Maps each market's points to a marker scale between 0.5 and 1.0, points below 1 counting as
	 * 1.
	 */
	private Float[] factors(List<Market> markets) {
		Float[] factors = new Float[markets.size()];
		for(int i=0;i<factors.length;i++) factors[i] = Math.max(1f, (float) markets.get(i).getPoints());
		List<Float> list = Arrays.asList(factors);		
		float min = Collections.min(list), max = Collections.max(list);
		// Example: points 10, 30 and 50 give min 10, max 50, average 30, so the scales are 0.5,
		// 0.75 and 1.0.
		float average = (max + min) / 2;
		for(int i=0;i<factors.length;i++) {
			factors[i] = factors[i] - average;
			factors[i] = factors[i] / (max - average) / 4 + 0.75f;
			// When all points are equal, including a single market, max minus average is 0 and 0
			// divided by 0 is NaN, so every marker gets the middle scale.
			if(Float.isNaN(factors[i])) factors[i] = 0.75f;
		}
		return factors;
	}
	
	private Bitmap createMarkerBitmap(final Bitmap mapMark, final String name, final String points, final TextView tv, final float scale) {
		// Margins scale with the marker, for example scale 0.5 gives 4 px and scale 1.0 gives 8
		// px.
		final int margin = (int) ( 8f * scale);
		final int doubleMargin = margin*2;
		Bitmap b = createScaledBitmap(mapMark, (int)(mapMark.getWidth() * scale), (int)(mapMark.getHeight() * scale), false);
		// createScaledBitmap can return the source itself when the size does not change; drawing
		// on that would alter the shared icon that parseMapResponse reuses for every marker and
		// then recycles, so a mutable copy is made instead.
		if(b==mapMark) b = mapMark.copy(b.getConfig(), true);
		else if(!b.isMutable()) { 
			Bitmap temp = b;
			// A Canvas needs a mutable bitmap, so an immutable scaled result is copied and the
			// intermediate one is recycled.
			b = b.copy(b.getConfig(), true);
			temp.recycle();
		}
		
		Canvas c = new Canvas(b);
		// The upper half holds the points and the lower half the name; both halves are measured
		// from the width.
		int halfHeight = c.getWidth() / 2;
		int size = 100;
		TextPaint p = new TextPaint();
		TextPaint pktPaint = new TextPaint();
		FontMetrics fm = p.getFontMetrics();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		pktPaint.set(p);
		p.setTextSize(size);
		pktPaint.setTextSize(size/2);
		p.getFontMetrics(fm);
		// Text size starts at 100 and drops one step at a time until the number plus the half-size
		// "pkt" fits across the width less three margins and the ascent fits in the upper half
		// less two margins.
		while(p.measureText(points) + pktPaint.measureText("pkt") > c.getWidth() - margin * 3 || -fm.top > halfHeight - doubleMargin) {
			size--;
			p.setTextSize(size);
			pktPaint.setTextSize(size / 2);
			p.getFontMetrics(fm);
		}
		float pointsWidth  = p.measureText(points);
		
		// Both strings share a baseline one margin above the middle, and "pkt" starts one margin
		// after the number.
		c.drawText(points, margin, halfHeight - margin, p);
		c.drawText("pkt",  doubleMargin + pointsWidth, halfHeight - margin, pktPaint);
		// The name starts at half the final points size and shrinks until one line of it fits the
		// width less two margins and its ascent fits half the height.
		size/=2;
		p.setTextSize(size);
		p.getFontMetrics(fm);		
		while(p.measureText(name) > c.getWidth() - margin * 2 || -fm.top > halfHeight - doubleMargin) {
			size--;
			p.setTextSize(size);
			p.getFontMetrics(fm);
		}
		// One TextView is reused for every marker; it is never attached to a window, so it is
		// given a size and laid out by hand before drawing, letting a long name wrap onto a second
		// line.
		tv.setWidth(c.getWidth() - doubleMargin);
		tv.setHeight(halfHeight);
		tv.setText(name);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(COMPLEX_UNIT_PX, (float)size);
		tv.setMaxLines(2);
		tv.layout(0, 0, c.getWidth() - doubleMargin, halfHeight);
		c.save();
		// Moves the origin to the lower half, one margin in from the left, where the name is
		// drawn.
		c.translate(margin, halfHeight);
		tv.draw(c);
		c.restore();
		Debug.debug("new marker: " + name + ", " + points);
		return b;
	}

	
	
	

	private void connectUIReferences(final View v) {
		description = (TextView) v.findViewById(R.id.description);
	}

	private void setListeners(final View v) {
		v.findViewById(R.id.map_back).setOnClickListener(this);
		v.findViewById(R.id.navi_button).setOnClickListener(this);
		description.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			getActivity().onBackPressed();
			break;
		case R.id.navi_button:
			if(map!=null) {
				Location myLocation = getLocation();
				if(myLocation!= null) goToLocation(myLocation);
				else {
					map.setOnMyLocationChangeListener(new OnMyLocationChangeListener() {
						@Override
						public void onMyLocationChange(Location myLocation) {							
							goToLocation(myLocation);
							map.setOnMyLocationChangeListener(null);
						}
					});
					Toast.makeText(getActivity(), R.string.misc_localization, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.description:
			String address = description.getText().toString();
			if(!address.equals("")) {
				address = address.replace(' ', '+');
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+address)));
			}
			break;
		}
	}
	
	
	private void goToLocation(Location myLocation) {
		// Only moves the camera; locationCentered is left unchanged.
		map.animateCamera(
				CameraUpdateFactory.newLatLng(
						new LatLng(myLocation.getLatitude(), myLocation.getLongitude())
						)
					);
		
		new AsyncTask<Location, Void, List<Address>>() {

			@Override
			protected void onPreExecute(){
				// Clearing first keeps an old address from being navigated to while the lookup
				// runs, since onClick ignores empty text.
				description.setText("");
			}
			
			@Override
			protected List<Address> doInBackground(Location... myLocation) {
				// The application, not the activity: the fragment may have left it by now.
				Geocoder geocoder = new Geocoder(app);
				List<Address> fromLocation = null;
				try {
					fromLocation = geocoder.getFromLocation(myLocation[0].getLatitude(), myLocation[0].getLongitude(), 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return fromLocation;
			}
			
			@Override
			protected void onPostExecute(List<Address> result) {
				// A failed lookup returns null and the description stays empty; otherwise the
				// first two address lines of the only result are shown.
				if (result!= null && !result.isEmpty()) {
					String address = result.get(0).getAddressLine(0);
					String city = result.get(0).getAddressLine(1);
					result.get(0).getAddressLine(2);
					description.setText(address + " " + city);
				}
			}
		}.execute(myLocation);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		description.setText(marker.getTitle() 
				+ " > " 
				+ marker.getSnippet());
		showShopingCenter(markerMarketsMap.get(marker));		
		// Returning true consumes the tap, so the map does not open its own info window or move
		// the camera.
		return true;
	}

	@Override
	public void onItemIdClick(final long id) {
		OnLocationAwareMethodFinishedListener listener = new OnLocationAwareMethodFinishedListener() {
			
			@Override
			public void onPostExecute(GenericResponse result, final Location myLocation) {
				if(!checkResponseForErrors(result)) {
					parseMapResponse((MarketsResponse) result);
				}
			}
			
			// Partner reloads leave location changes alone; the camera is still framed by
			// parseMapResponse if it has not been yet.
			@Override
			public void onLocationChanged(final Location myLocation) {
			}
		};
		executeLocationAwareMethod(new FindNearestMarket(id), listener);
	}	
	
	private void parseMapResponse(MarketsResponse r) {
		// Every reply replaces all markers; an empty market list leaves the map blank and the
		// camera where it is.
		map.clear();
		markerMarketsMap.clear();
		List<Market> markets = r.getMarkets();
		if(!markets.isEmpty()) {
			Float[] factors = factors(markets);
			// The icon is decoded once, shared for all markers, and recycled after the loop, which
			// is why createMarkerBitmap always draws on its own copy.
			Bitmap mapMark = decodeResource(getResources(), R.drawable.map_mark);
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			Builder builder = new LatLngBounds.Builder();
			ArrayList<LatLng> included = new ArrayList<LatLng>(4);
			for(int i =0; i < factors.length; i++) {
				Marker marker = map.addMarker(createMarker(mapMark, markets.get(i), tv, factors[i]));
				markerMarketsMap.put(marker, markets.get(i));
				// Only the first four markets in response order decide the camera bounds.
				if(i < 4) {				
					LatLng toInclude = marker.getPosition();
					included.add(toInclude);
					builder.include(toInclude);
				}
			}
			mapMark.recycle();
			if(!locationCentered) {
				Location myLocation = getLocation();
				if(myLocation!=null) {
					builder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
					// mirror the nearest markets around the user so the user stays centered
					for(LatLng ll : included) {
						// Example: user at 52.0, 21.0 and market at 52.1, 21.2 give the mirrored
						// point 51.9, 20.8.
						double latDiff = myLocation.getLatitude() - ll.latitude;
						double lngDiff = myLocation.getLongitude() - ll.longitude;
						builder.include(new LatLng(myLocation.getLatitude()+latDiff, myLocation.getLongitude()+lngDiff));
					}
				}
				LatLngBounds bounds = builder.build();
				// Leaves 70 pixels of padding around the bounds, and the flag stops any later
				// reply from reframing the camera.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
				locationCentered = true;
			}
		}
	}
}
