/*
 * Lets the user pick one charity card from a list and one of up to six point amounts, then runs a
 * SupportFundation API call with that amount and the card's id. The serialized response passed in
 * the arguments is rebuilt in onCreate, before onCreateView builds the list from its cards.
 * Picking a card, including the automatic pick of the first card when the view is built, marks it
 * selected, fills the amount buttons and replaces the PointsAdapter, so any earlier amount choice
 * is dropped. On a response without errors the confirmation view appears, and tapping it opens the
 * donation history.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.SupportFundation;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.Points;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

public class DonateCharity2Fragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Stores the serialized response under the same key onCreate reads, so the fragment can be
	 * rebuilt from its arguments alone.
	 */
	public static H2SFragment getInstance(String fundationsResponse) {
		H2SFragment f = new DonateCharity2Fragment();
		Bundle b = new Bundle();
		b.putString("fundationsResponse", fundationsResponse);
		f.setArguments(b);
		
		return f;
	}
	
	private FundationsResponse fundationsResponse;
	private View infoOk;
	private ListView fundationsListView;
	
	/**
	 * The six amount buttons in fixed order; button i shows entry i of the points list built in
	 * onItemClick.
	 */
	private List<TextView> pointsViews;
	private PointsAdapter pointsAdapter;
	private View pointsContainer;
	/**
	 * Card picked last in the list; while it is null the donate button sends nothing.
	 */
	private FundationsResponse.BonusCard checkedBonusCard;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to happen before onCreateView, because setListeners builds the list adapter from
		// these cards.
		fundationsResponse = strToObj(getArguments().getString("fundationsResponse"), FundationsResponse.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.donate_charity2_layout, container, false);
		
		connectUIReferences(v);
		// Order matters: setListeners uses the views found by connectUIReferences and may call
		// onItemClick, which needs pointsContainer and pointsViews already set.
		setListeners(v);
		
		return v;
	}
	
	private void connectUIReferences(View v) {
		infoOk = v.findViewById(R.id.donate_charity2_ok);
		fundationsListView = (ListView)v.findViewById(R.id.donate_charity_list);
		pointsContainer = v.findViewById(R.id.donate_charity_points_container);
		
		pointsViews = new ArrayList<TextView>(6);
		pointsViews.add((TextView)v.findViewById(R.id.donate_points1));
		pointsViews.add((TextView)v.findViewById(R.id.donate_points2));
		pointsViews.add((TextView)v.findViewById(R.id.donate_points3));
		pointsViews.add((TextView)v.findViewById(R.id.donate_points4));
		pointsViews.add((TextView)v.findViewById(R.id.donate_points5));
		pointsViews.add((TextView)v.findViewById(R.id.donate_points6));
	}
	
	private void setListeners(View v) {
		infoOk.setOnClickListener(this);
		v.findViewById(R.id.donate2_btn).setOnClickListener(this);
		v.findViewById(R.id.donate_back).setOnClickListener(this);
		fundationsListView.setOnItemClickListener(this);
		fundationsListView.setAdapter(new CharityFundationsAdapter(getActivity(), fundationsResponse.getBonusCards()));
		// Selects the first card at once so the amount buttons are filled; the item view is passed
		// as null because onItemClick never reads it. On an empty list pointsAdapter and
		// checkedBonusCard stay unset.
		if(!fundationsResponse.getBonusCards().isEmpty()) {
			onItemClick(fundationsListView, null, 0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.donate_back:
				getActivity().onBackPressed();
				break;
			
			case R.id.donate2_btn:
				// getCheckedPoints gives -1 until an amount is tapped, so with a card picked but
				// no amount chosen nothing is sent.
				final int points = pointsAdapter.getCheckedPoints();
				if(points>0 && checkedBonusCard!=null) {
					ApiAsyncTask task = new ApiAsyncTask(app){
						@Override
						protected void onPostExecute(GenericResponse result) {
							// Removed before the error check, so the task is dropped on failure as
							// well as on success.
							removeAsyncTask(this);
							if(!checkResponseForErrors(result)) {
								Debug.debug("Przekazuje "+points+" punktów");
								infoOk.setVisibility(View.VISIBLE);
							}
						}
						
					};
					// Registered before it starts, so removeAsyncTask in onPostExecute always
					// finds it.
					addAsyncTask(task);
					
					ApiAsyncTask.execute(task, new ApiMethod[]{new SupportFundation(points, checkedBonusCard.getId())});
				}
				break;
				
			case R.id.donate_charity2_ok:
				gotoFragmentHistory(PointsFragment.DONATE_HISTORY_TAG);
				break;
		}	
	}

	/**
	 * Serves both real taps and the first-card pick from setListeners. The card becomes the only
	 * selected one and is kept in checkedBonusCard, then a fresh PointsAdapter over its six point
	 * fields takes over the click listeners of the same six TextViews and starts with no amount
	 * checked.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
		((CharityFundationsAdapter)adapterView.getAdapter()).check(position);
		pointsContainer.setVisibility(View.VISIBLE);
		
		checkedBonusCard = ((CharityFundationsAdapter)adapterView.getAdapter()).getItem(position);
		
		// Order must match pointsViews: getPoints goes to the first button and getPoints5 to the
		// sixth; a null entry hides its button.
		List<Points> points = new ArrayList<Points>(6);
		points.add(checkedBonusCard.getPoints());
		points.add(checkedBonusCard.getPoints1());
		points.add(checkedBonusCard.getPoints2());
		points.add(checkedBonusCard.getPoints3());
		points.add(checkedBonusCard.getPoints4());
		points.add(checkedBonusCard.getPoints5());
		
		pointsAdapter = new PointsAdapter(getActivity(), points, pointsViews);
	}	
	
	/**
	 * Selection lives in each card's own selected flag rather than in the adapter, so the red
	 * highlight follows the card through row recycling.
	 */
	private class CharityFundationsAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<FundationsResponse.BonusCard> fundations;
		
		public CharityFundationsAdapter(Context context, List<FundationsResponse.BonusCard> fundations) {
			this.fundations = fundations;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fundations.size();
		}

		@Override
		public FundationsResponse.BonusCard getItem(int position) {
			return fundations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the card's id, so the id handed to onItemClick is that id; the handler looks
			// the card up by position instead.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already carries its ViewHolder tag, so only fresh rows are bound;
			// every row is refilled by setupView because a recycled row still shows another card.
			if(convertView==null) {
				convertView = inflater.inflate(R.layout.charity_fundation_listitem, parent, false);
				bindViewHolder(convertView);
			}
			setupView(position, convertView);
			return convertView;
		}

		private void setupView(int position, View convertView) {
			FundationsResponse.BonusCard card = getItem(position);
			ViewHolder vh = (ViewHolder)convertView.getTag();
			if(card.isSelected()) {
				vh.background.setBackgroundResource(R.drawable.list_bg_red);
			}else{
				vh.background.setBackgroundResource(R.drawable.list_bg);
			}
			vh.text1.setText(card.getTitle());
			vh.text2.setText(card.getShortDescription());
		}

		private void bindViewHolder(View convertView) {
			ViewHolder vh = new ViewHolder();
			vh.background = convertView.findViewById(R.id.background);
			vh.text1 = (TextView)convertView.findViewById(R.id.text1);
			vh.text2 = (TextView)convertView.findViewById(R.id.text2);
			convertView.setTag(vh);
		}
		
		/**
		 * Clears every other card's flag so at most one row is red; check(2) on four cards leaves
		 * only card 2 selected, and a position outside the list clears them all.
		 * notifyDataSetChanged redraws the visible rows.
		 */
		public void check(int position) {
			for(int i=0; i<fundations.size(); i++) {
				fundations.get(i).setSelected(i==position);
			}
			notifyDataSetChanged();
		}
		
	}
	
	private static class ViewHolder {
		View background;
		TextView text1;
		TextView text2;
	}
	
	/**
	 * Not a list adapter: it drives the six fixed amount buttons, each tagged with its index so
	 * one listener can tell which was tapped, and keeps that index in checkedView, -1 meaning
	 * none.
	 */
	private class PointsAdapter implements View.OnClickListener {

		private List<Points> points;
		private List<TextView> views;
		private int checkedView;

		public PointsAdapter(Context context, List<Points> points, List<TextView> views) {
			this.points = points;
			this.views = views;
			this.checkedView = -1;
			
			// The loop runs over views and reads points by the same index, so points needs at
			// least as many entries as there are buttons. Each button also gets the plain
			// background back, clearing a highlight left from the previous card.
			for(int i=0; i<views.size(); i++) {
				TextView v = views.get(i);
				v.setTag(i);
				v.setOnClickListener(this);
				if(points.get(i)!=null) {
					v.setText(context.getString(R.string.fundations_points, points.get(i).getPoints()));
					v.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the button's space, so the other buttons do
					// not shift.
					v.setVisibility(View.INVISIBLE);
				}
				v.setBackgroundResource(R.drawable.save_btn);
			}
		}
		
		public void check(int position) {
			checkedView = position;
			for(int i=0; i<views.size(); i++) {
				TextView v = views.get(i);
				if(i==position){
					v.setBackgroundResource(R.drawable.save_btn_checked);
				}else{
					v.setBackgroundResource(R.drawable.save_btn);
				}
			}
		}	
		
		public void onClick(int position) {
			check(position);
		}

		@Override
		public void onClick(View v) {
			onClick((Integer)v.getTag());
		}
		
		public int getCheckedPoints() {
			// Tapping the third button, for example, sets checkedView to 2 and returns the amount
			// from getPoints2.
			return checkedView<0 ? -1 : points.get(checkedView).getPoints();
		}
	}

}
