/*
 * Shows the user's point balance split by source, a history of point-earning tasks, and buttons
 * that spend points on charity or awards. Each start runs a GetMyPointsDetails request; its result
 * fills the six counters, feeds the history list and is stored in a field. That stored response
 * gates the charity and awards buttons, so both show the "not enough points" dialog until the
 * first load succeeds. The charity button then runs a second request for the foundation list and
 * passes it to donateChairty.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetFundations;
import pl.norroria.hop2shop.api.methods.GetMyPointsDetails;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.lib.MyBaseAdapter;

public class PointsFragment extends H2SFragment implements View.OnClickListener
{
	/**
	 * Returned by getBackStackTag, so this fragment is registered in the back stack under this
	 * name.
	 */
	public static final String DONATE_HISTORY_TAG = "A_PLACE_THAT_THIS_FRAGMENT_MIGHT_GO_BACK_TO";
	
	private DoubleTextView pointsTotal;
	private DoubleTextView pointsFundations;
	private DoubleTextView pointsAwards;
	private DoubleTextView pointsWalkin;
	private DoubleTextView pointsScan;
	private DoubleTextView pointsPayment;
	private ListView historyListView;
	/**
	 * Null until the first GetMyPointsDetails call succeeds; onClick reads it to decide whether
	 * the user may donate or claim awards.
	 */
	private PointsDetailsResponse response;
	
	public static H2SFragment getInstance()
	{
		return new PointsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.points_layout, container, false);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}
	
	private void connectUIReferences(View v)
	{
		pointsTotal = (DoubleTextView)v.findViewById(R.id.points_total);
		pointsFundations = (DoubleTextView)v.findViewById(R.id.points_fundations);
		pointsAwards = (DoubleTextView)v.findViewById(R.id.points_awards);
		pointsWalkin = (DoubleTextView)v.findViewById(R.id.points_walkin);
		pointsScan = (DoubleTextView)v.findViewById(R.id.points_scan);
		pointsPayment = (DoubleTextView)v.findViewById(R.id.points_payment);
		historyListView = (ListView)v.findViewById(R.id.points_history);
	}
	
	/**
	 * The "all" button goes straight to the shared onButtonClickListener with no points check,
	 * unlike the charity and awards buttons that this class's onClick checks first.
	 */
	private void setListeners(View v)
	{
		v.findViewById(R.id.points_back).setOnClickListener(this);
		v.findViewById(R.id.points_charity).setOnClickListener(this);
		v.findViewById(R.id.points_all).setOnClickListener(onButtonClickListener);
		v.findViewById(R.id.points_for_awards).setOnClickListener(this);
	}
	
	/**
	 * Renders each history task as a single text row with an icon chosen by task type.
	 */
	private class HistoryAdapter extends MyBaseAdapter<PointsDetailsResponse.Task>
	{
		public HistoryAdapter(Context context, ArrayList<PointsDetailsResponse.Task> items)
		{
			super(context, items, R.layout.history_listitem);
		}
		
		/**
		 * Nothing is cached per row, because setupView casts the row view itself to a TextView on
		 * every bind.
		 */
		@Override
		protected void bindView(View v)
		{
		}

		@Override
		protected void setupView(View v, PointsDetailsResponse.Task item)
		{
			TextView tv = (TextView) v;
			tv.setText(item.getText());
			// Stays 0 for any type not listed below, and a 0 resource means the row gets no icon.
			int drawable = 0;
			switch(item.getType())
			{
			case QR_SCAN:
				drawable = R.drawable.code_ico_s;
				break;
			case PRIZE:
				drawable = R.drawable.gift_ico4;
				break;
			case PAYMENT:
				drawable = R.drawable.card_ico_s;
				break;
			case VISIT:
				drawable = R.drawable.people_ico;
				break;
			}
			// The third argument is the right-hand slot, so the icon sits after the text.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.points_back:
			getActivity().onBackPressed();
			break;
		case R.id.points_charity:
			// Example: with a total of 40 and a minimum of 50 for foundations, the dialog is shown
			// instead of loading foundations.
			if(response != null && response.getPointsTotal() >= response.getMinPointsForFundations())
				getFundationResponseAndShowCharity();
			else
				showInfoDialog(getString(R.string.donate_not_enough_points));
			break;
		case R.id.points_for_awards:
			// The same clicked view is forwarded, so the shared listener receives the
			// points_for_awards id.
			if(response != null && response.getPointsTotal() >= response.getMinPointsForFriends())
				onButtonClickListener.onClick(v);
			else
				showInfoDialog(getString(R.string.donate_not_enough_points));
			break;
		default: break;
		}
	}

	@Override
	public String getBackStackTag()
	{
		return DONATE_HISTORY_TAG;
	}

	private void getFundationResponseAndShowCharity()
	{
		final ApiAsyncTask task = new ApiAsyncTask(app) {
			
			@Override
			protected void onPostExecute(GenericResponse result)
			{
				// The task unregisters itself before anything else, so it is removed even when the
				// response holds an error.
				removeAsyncTask(this);
				if(!checkResponseForErrors(result))
				{
					FundationsResponse fundationsResponse = (FundationsResponse) result;
					donateChairty(fundationsResponse);
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[]{new GetFundations()});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen always refetches the balance and
		// history.
		final ApiAsyncTask task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result) {
				removeAsyncTask(this);
				if(!checkResponseForErrors(result))
				{
					response = (PointsDetailsResponse) result;
					// Concatenating with an empty string passes text to setText; an int argument
					// would be read as a string resource id instead.
					pointsTotal.getFirst().setText(""+response.getPointsTotal());
					pointsFundations.getFirst().setText(""+response.getPointsForSubvention());
					pointsAwards.getFirst().setText(""+response.getPointsForGifts());
					pointsWalkin.getFirst().setText(""+response.getPointsForShopEnter());
					pointsScan.getFirst().setText(""+response.getPointsForScan());
					pointsPayment.getFirst().setText(""+response.getPointsForPayment());
					historyListView.setAdapter(new HistoryAdapter(getActivity(), response.getTasks()));
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask
		.execute(task, new ApiMethod[]{ new GetMyPointsDetails() });
	}
}
