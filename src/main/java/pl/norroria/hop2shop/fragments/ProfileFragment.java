/*
 * Shows a profile: the user's own profile, or a read-only view of a friend passed in as a
 * serialized string. The own profile loads two things in parallel. Shop data comes from a
 * location-aware GetNearestShops call, cached in shared preferences for ten minutes. Liked offers
 * come from GetFavouritePage and are merged into the app-wide offer map. The add and delete
 * listeners update that map and the like count after each server change, and the next start uses
 * that map to prune the cached likes. A friend's profile only fetches their liked offers by phone
 * number and shows them without edit buttons.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.OfferListAdapter;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddPageToFavourite;
import pl.norroria.hop2shop.api.methods.GetFavouritePage;
import pl.norroria.hop2shop.api.methods.GetNearestShops;
import pl.norroria.hop2shop.api.methods.RemovePageFromFavourite;
import pl.norroria.hop2shop.api.responseobjects.ChangeFavouriteResponse;
import pl.norroria.hop2shop.api.responseobjects.FavouritePageResponse;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.ProfileResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.interfaces.OnItemClickIdListener;
import pl.norroria.lib.Debug;

public class ProfileFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Null for the user's own profile; set only when the fragment was built with the friend
	 * argument.
	 */
	private FriendsResponse.Friend friend;
	private TextView name;
	private TextView topFriends;
	private Button likes;
	private Button shops;
	private View listContainer;
	private View gridContainer;
	private ListView shopsListView;
	private GridView offersGridView;
	/**
	 * Kept across starts, so once set it is reused by loadMyData whether or not the preferences
	 * entry is still fresh.
	 */
	private ProfileResponse pr;
	private FavouritePageResponse fpr;
	private View settings;
	/**
	 * Cached root view, reused on later onCreateView calls so the fields and adapters bound to it
	 * stay valid.
	 */
	private View v;

	public static H2SFragment getInstance()
	{
		return new ProfileFragment();
	}

	/**
	 * The friend string is turned back into a FriendsResponse.Friend by strToObj in onCreate.
	 */
	public static H2SFragment getInstance(String friend)
	{
		H2SFragment fragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putString("friend", friend);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if(args != null)
			friend =  strToObj(args.getString("friend"), FriendsResponse.Friend.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflation, view lookups and listeners run only the first time; later calls return the
		// same view.
		if(v==null) {
			v = inflater.inflate(R.layout.profile_layout, container, false);
			connectUIReferences(v);
			setListeners(v);

			if(friend != null)
				setFriendData(v);
		} else if(v.getParent() != null) {
			// the cached view may still be attached to its old container
			((ViewGroup)v.getParent()).removeView(v);
		}
		return v;
	}

	private void connectUIReferences(View v)
	{
		name = (TextView)v.findViewById(R.id.profile_name);
		topFriends = (TextView)v.findViewById(R.id.profile_top_friends);
		likes = (Button)v.findViewById(R.id.profile_likes_button);
		shops = (Button)v.findViewById(R.id.profile_shops_button);
		listContainer = v.findViewById(R.id.profile_list_container);
		gridContainer = v.findViewById(R.id.profile_grid_container);
		shopsListView = (ListView)v.findViewById(R.id.profile_list);
		offersGridView = (GridView)v.findViewById(R.id.profile_grid);
		settings = v.findViewById(R.id.profile_settings);
	}

	private void setListeners(View v)
	{
		v.findViewById(R.id.profile_top_friends).setOnClickListener(onButtonClickListener);
		
		settings.setOnClickListener(onButtonClickListener);
		
		final LinearLayout tabs = (LinearLayout)v.findViewById(R.id.profile_rg_tabs);
		final Button likesTab = (Button)v.findViewById(R.id.profile_likes_button);
		final Button shopsTab = (Button)v.findViewById(R.id.profile_shops_button);
		// Posted so the likes tab is selected only after the tab bar has been attached and laid
		// out.
		tabs.post(new Runnable() {
			@Override
			public void run() {
				likesTab.setSelected(true);
				tabs.invalidate();
			}
		});
		// Likes tab shows the offers grid and hides the shops list; the shops tab below does the
		// reverse.
		likesTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				likesTab.setSelected(true);
				shopsTab.setSelected(false);
				tabs.invalidate();
				listContainer.setVisibility(View.GONE);
				gridContainer.setVisibility(View.VISIBLE);
			}
		});

		shopsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				likesTab.setSelected(false);
				shopsTab.setSelected(true);
				tabs.invalidate();
				listContainer.setVisibility(View.VISIBLE);
				gridContainer.setVisibility(View.GONE);
			}
		});

		v.findViewById(R.id.profile_back).setOnClickListener(this);
		shopsListView.setOnItemClickListener(this);
		offersGridView.setOnItemClickListener(this);
	}

	private void setFriendData(View v)
	{
		topFriends.setVisibility(View.GONE);
		settings.setVisibility(View.GONE);
		name.setText(friend.getPlayer().getFullName());
		// INVISIBLE rather than GONE keeps the button's space, so the tab bar layout does not
		// shift for friends.
		v.findViewById(R.id.profile_shops_button).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(friend == null)
			loadMyData();
		else
			loadFriendData();
	}

	private void loadMyData()
	{
		SharedPreferences prefs = getActivity().getSharedPreferences("profile_response", Context.MODE_PRIVATE);
		// Cached data is used only if saved less than 10*60*1000 = 600000 ms ago; saved at T, it
		// is reused at T+599999 and refetched at T+600000.
		if(   prefs.contains("timestamp") 
		   && System.currentTimeMillis() - prefs.getLong("timestamp", 0) < 10*60*1000) {
			pr = strToObj(prefs.getString("profile_response", "{}"), ProfileResponse.class);
		}

		if(pr != null) {
			parseProfileResponse();
		} else {
			// Profile data comes from the location-aware GetNearestShops call; location updates
			// after the result are ignored.
			OnLocationAwareMethodFinishedListener listener = new OnLocationAwareMethodFinishedListener() {
				@Override
				public void onPostExecute(GenericResponse result, Location myLocation) {
					if(checkResponseForErrors(result))
						showNoDataToDisplay(R.id.no_data_list);
					else {
						pr = (ProfileResponse) result;
						
						// On success the response is saved with the current time, which is the
						// timestamp the freshness check above compares against.
						getActivity().getSharedPreferences("profile_response", Context.MODE_PRIVATE)
							.edit()
							.putLong("timestamp", System.currentTimeMillis())
							.putString("profile_response", objToStr(pr))
							.commit();

						parseProfileResponse();
					}
				}

				@Override
				public void onLocationChanged(Location myLocation) {}
			};

			executeLocationAwareMethod(new GetNearestShops(),listener);
		}

		// With an earlier favourites result, offers whose app-wide copy is now marked not liked
		// are removed, and the count is taken from the app total. Offers missing from the app map
		// are kept.
		if(fpr != null) {
			List<LookbooksResponse.Lookbook.Offers.Offer> deleted = new LinkedList<LookbooksResponse.Lookbook.Offers.Offer>();
			for(LookbooksResponse.Lookbook.Offers.Offer o : fpr.getOffers()) {
				LookbooksResponse.Lookbook.Offers.Offer appOffer = app.getOffers().get(o.getId());
				if(appOffer != null && !appOffer.isiLike()) {
					deleted.add(o);
				}
			}
			fpr.getOffers().removeAll(deleted);
			fpr.setOffersNumber(app.getAllMyLikes());
			parseFavouriteResponse();
		} else {
			ApiAsyncTask task = new ApiAsyncTask(app) {
				@Override
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);
					if(checkResponseForErrors(result))
						showNoDataToDisplay(R.id.no_data_grid);
					else {
						fpr = (FavouritePageResponse) result;
						// Each offer is stored in the app-wide map by id, so the add and delete
						// listeners can update the same objects the pruning above reads.
						app.setAllMyLikes(fpr.getOffersNumber()); 
						for(LookbooksResponse.Lookbook.Offers.Offer o : fpr.getOffers())
							app.getOffers().put(o.getId(), o);
						parseFavouriteResponse();
					}
				}
			};

			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{ new GetFavouritePage() });
		}
	}

	private void parseProfileResponse()
	{
		if(pr.getShops().isEmpty())
			showNoDataToDisplay(R.id.no_data_list);
		else 
			shopsListView.setAdapter(
					new ShopAdapter(pr.getShops(),app.getImageLoader(), getActivity(), onShopClickListener));

		// The count is passed twice: once to pick the plural form, once as the format argument.
		topFriends.setText(getResources().getQuantityString(R.plurals.profile_friends, pr.getFriends(), pr.getFriends()));
		shops.setText(getResources().getQuantityString(R.plurals.profile_shops, pr.getShopNumber(), pr.getShopNumber()));
	}

	private OfferListAdapter offerAdapter;

	private void parseFavouriteResponse()
	{
		if(fpr.getOffers().isEmpty())
			showNoDataToDisplay(R.id.no_data_grid);
		else {
			// Own likes get DELETE_BUTTON mode with both listeners, so each tile can be removed
			// and restored. On an empty list no adapter is made and offerAdapter keeps its earlier
			// value.
			offerAdapter = new OfferListAdapter(getActivity(),
					                                            fpr.getOffers(), app.getImageLoader(), 
					                                            onDeleteOfferListener, 
					                                            onAddOfferListener, 
					                                            OfferListAdapter.Type.DELETE_BUTTON, 
					                                            2); 
			offersGridView.setAdapter(offerAdapter);
		}

		// Name and like count are set even when the grid shows the no-data view.
		name.setText(fpr.getName());
		likes.setText(getString(R.string.profile_likes, fpr.getOffersNumber()));
	}

	private void loadFriendData()
	{
		String phone = friend.getPlayer().getPhone();
		// Without a phone number nothing is requested, and the friend's grid stays empty.
		if(phone != null) {
			ApiAsyncTask task = new ApiAsyncTask(app) {
				@Override
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);
					if(!checkResponseForErrors(result))
					{
						FavouritePageResponse r = (FavouritePageResponse) result;
						likes.setText(getString(R.string.profile_likes, r.getOffersNumber()));
						// HEART_LIKE mode with null listeners gives a read-only grid for the
						// friend.
						offerAdapter = new OfferListAdapter(getActivity(),
								                                            r.getOffers(), app.getImageLoader(), 
								                                            null, 
								                                            null, 
								                                            OfferListAdapter.Type.HEART_LIKE, 
								                                            2); 
						offersGridView.setAdapter(offerAdapter);
					}
				}
			};

			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{ new GetFavouritePage(phone) });
		}
	}

	/**
	 * Lists shops with logo and two like counts, using a ViewHolder kept in each row's tag.
	 */
	private class ShopAdapter extends BaseAdapter
	{
		private List<ProfileResponse.Shop> shops;
		private Picasso imageLoader;
		private LayoutInflater inflater;
		private OnItemClickIdListener onLogoClickedListener;

		public ShopAdapter(List<ProfileResponse.Shop> shops, Picasso imageLoader, Context context, OnItemClickIdListener onLogoClickedListener)
		{
			this.shops = shops;
			this.imageLoader = imageLoader;
			this.inflater = LayoutInflater.from(context);
			this.onLogoClickedListener = onLogoClickedListener;
		}

		@Override
		public int getCount()
		{
			return shops.size();
		}

		@Override
		public ProfileResponse.Shop getItem(int position)
		{
			return shops.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are shop ids, so onItemClick's id argument matches the shop.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Only newly inflated rows get a ViewHolder; recycled rows already carry one from
			// bind.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.shop_listitem_layout, parent, false);
				bind(convertView);
			}

			final ProfileResponse.Shop shop = getItem(position);
			ViewHolder vh = (ViewHolder) convertView.getTag();
			imageLoader
			.load(shop.getLogo())
			.placeholder(R.drawable.animated_throbber)
			.into(vh.logo);
			
			
			vh.myLikes.setText(""+shop.getiLike());
			vh.playersLikes.setText(""+shop.getLikePlayers());

			// Replaced on every bind so a recycled row's logo points to the shop now shown, not
			// the previous one.
			vh.logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					onLogoClickedListener.onItemIdClick(shop.getId());
				}
			});

			return convertView;
		}

		private void bind(View v)
		{
			ViewHolder vh = new ViewHolder();
			vh.logo = (ImageView)v.findViewById(R.id.shop_logo);
			vh.myLikes = (TextView)v.findViewById(R.id.shop_my_likes);
			vh.playersLikes = (TextView)v.findViewById(R.id.shop_player_likes);
			v.setTag(vh);
		}

		private class ViewHolder
		{
			ImageView logo;
			TextView myLikes;
			TextView playersLikes;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.profile_back:
			getActivity().onBackPressed();
			break;
		case R.id.profile_list:
			((MainActivity)getActivity()).addFragment(LookbookFragment.getInstance(null, 0));
		default: break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Debug.debug("onItemClick: "+id);
		// The parent is compared by identity to tell a shop row from an offer tile.
		if(parent == shopsListView) {
			ProfileResponse.Shop shop = ((ShopAdapter)parent.getAdapter()).getItem(position);
			showShop(shop.getId());
		}
		else if(parent == offersGridView)
		{
			LookbooksResponse.Lookbook.Offers.Offer offer = ((OfferListAdapter) parent.getAdapter()).getItem(position);
			Debug.debug("onShopClick: "+objToStr(offer));
			// A tile already deleted in the adapter is re-liked when tapped instead of opening its
			// lookbook.
			if(offerAdapter.isDeleted(offer.getId()))
				onAddOfferListener.onItemIdClick(offer.getId());
			else {
				// The single offer is wrapped in a lookbook so showLookbook can display it.
				LookbooksResponse.Lookbook lookbook = new LookbooksResponse.Lookbook(offer);
				showLookbook(lookbook);
			}
		}
	}

	/**
	 * Removes an offer from favourites on the server, then uses the returned totals for the label,
	 * adapter, app count and the shared offer copy.
	 */
	private OnItemClickIdListener onDeleteOfferListener = new OnItemClickIdListener()
	{
		@Override
		public void onItemIdClick(final long id)
		{
			final ApiAsyncTask task = new ApiAsyncTask(app) {
				@Override
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);
					if(!checkResponseForErrors(result))
					{
						ChangeFavouriteResponse r = (ChangeFavouriteResponse) result;
						likes.setText(getString(R.string.profile_likes, r.getAllMyLikes()));
						offerAdapter.onDeleted(id);
						app.setAllMyLikes(r.getAllMyLikes());
						LookbooksResponse.Lookbook.Offers.Offer offer = app.getOffers().get(id);
						if(offer != null) {
							// Clearing iLike here is what makes the pruning in loadMyData drop
							// this offer from the cached favourites on the next start.
							offer.setiLike(false);
							offer.setLikes(r.getAllOfferLikes());
						}
					}
				}
			};

			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{ new RemovePageFromFavourite(id) });
		}
	};

	/**
	 * Mirrors the delete listener: re-adds the offer on the server and marks it liked again in the
	 * adapter and the shared offer map.
	 */
	private OnItemClickIdListener onAddOfferListener = new OnItemClickIdListener()
	{
		@Override
		public void onItemIdClick(final long id)
		{
			final ApiAsyncTask task = new ApiAsyncTask(app) {
				@Override
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);
					if(!checkResponseForErrors(result))
					{
						ChangeFavouriteResponse r = (ChangeFavouriteResponse) result;
						likes.setText(getString(R.string.profile_likes, r.getAllMyLikes()));
						offerAdapter.onAdded(id);
						app.setAllMyLikes(r.getAllMyLikes());
						LookbooksResponse.Lookbook.Offers.Offer offer = app.getOffers().get(id);
						if(offer != null) {
							offer.setiLike(true);
							offer.setLikes(r.getAllOfferLikes());
						}
					}
				}
			};

			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{ new AddPageToFavourite(id) });
		}
	};

	/**
	 * Passed to ShopAdapter as the logo click handler; it only logs the shop id.
	 */
	private OnItemClickIdListener onShopClickListener = new OnItemClickIdListener() {
		@Override
		public void onItemIdClick(long id) {
			Debug.debug("onShopClicked: "+id);
		}
	};
}
