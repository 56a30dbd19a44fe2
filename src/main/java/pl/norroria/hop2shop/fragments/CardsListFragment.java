/*
 * Lists the user's cards and other available cards in one ListView, loaded from GetMyCards each
 * time the fragment starts. CardsAdapter flattens both lists under two title rows. Tapping one of
 * the user's cards opens it through showCard. Tapping another card tags the "new card" button with
 * that card's name and forwards the button to onButtonClickListener, as if the user had pressed
 * it. Bottom-bar buttons go to the inherited onBottomBarClickListener.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetMyCards;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class CardsListFragment extends H2SFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener
{
	private ListView cardsList;
	private CardsAdapter cardsAdapter;
	private View newCardButton;

	public static H2SFragment getInstance()
	{
		return new CardsListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.cards_list, container, false);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}

	private void connectUIReferences(View v)
	{
	}

	private void setListeners(View v)
	{
		// newCardButton is kept as a field because onItemClick reuses it as the view passed to
		// onButtonClickListener.
		newCardButton = v.findViewById(R.id.cards_new);
		newCardButton.setOnClickListener(onButtonClickListener);
		v.findViewById(R.id.main_btn_scan).setOnClickListener(
				onBottomBarClickListener);
		v.findViewById(R.id.main_btn_partners).setOnClickListener(
				onBottomBarClickListener);
		v.findViewById(R.id.main_btn_help).setOnClickListener(
				onBottomBarClickListener);
		v.findViewById(R.id.cards_back).setOnClickListener(this);

		cardsList = (ListView) v.findViewById(R.id.cards_list);
		cardsList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cards_back:
				getActivity().onBackPressed();
				break;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Runs on every onStart, so the list is fetched again whenever the fragment becomes
		// visible. A fresh adapter replaces the old one only when checkResponseForErrors reports
		// no error.
		ApiAsyncTask task = new ApiAsyncTask(app)
		{
			protected void onPostExecute(GenericResponse result)
			{
				removeAsyncTask(this);
				if (!checkResponseForErrors(result))
				{
					CardsResponse r = (CardsResponse) result;
					cardsAdapter = new CardsAdapter(r.getMyCards(),
							r.getOtherCards(), app.getImageLoader(),
							LayoutInflater.from(getActivity()));
					cardsList.setAdapter(cardsAdapter);
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[]{new GetMyCards()});
	}

	/**
	 * Row layout: position 0 is the first title, then myCards, then the second title at
	 * myCards.size() + 1, then otherCards. Example with 2 own and 3 other cards: getCount is 7,
	 * positions 1-2 are own cards, 3 is a title, and positions 4-6 map to otherCards indices 0-2
	 * via position - 2 - 2.
	 */
	private class CardsAdapter extends BaseAdapter
	{
		private List<CardsResponse.Card> myCards;
		private List<CardsResponse.Card> otherCards;
		private Picasso imageLoader;
		private LayoutInflater inflater;

		public CardsAdapter(List<CardsResponse.Card> myCards, List<CardsResponse.Card> otherCards,
				Picasso imageLoader, LayoutInflater inflater)
		{
			this.myCards = myCards;
			this.otherCards = otherCards;
			this.imageLoader = imageLoader;
			this.inflater = inflater;
		}

		@Override
		public int getCount()
		{
			// The extra 2 counts the two title rows.
			return myCards.size() + otherCards.size() + 2;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Type 0 is a title row and type 1 a card row; getViewTypeCount of 2 lets the ListView
			// recycle each kind separately.
			return (position == 0 || position == myCards.size() + 1) ? 0 : 1;
		}

		/**
		 * Title rows return a string resource id as an Integer, and card rows return the Card
		 * itself. onItemClick relies on this difference to ignore taps on titles.
		 */
		@Override
		public Object getItem(int position)
		{
			int type = getItemViewType(position);
			return type == 0 ? (position == 0 ? R.string.cards_list_title0
					: R.string.cards_list_title1)
					: position < myCards.size() + 1 ? myCards.get(position - 1)
							: otherCards.get(position - myCards.size() - 2);
		}

		@Override
		public long getItemId(int position)
		{

			int type = getItemViewType(position);
			// Title rows get the ids -1 and -2; card rows get the card's own id.
			return type == 0 ? (position == 0 ? -1 : -2)
					: position < myCards.size() + 1 ? myCards.get(position - 1).getId()
							: otherCards.get(position - myCards.size() - 2)
									.getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getItemViewType(position);
			return type == 0 ? getViewType0(position, convertView, parent)
					: getViewType1(position, convertView, parent);
		}

		private View getViewType1(int position, View convertView,
				ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.card_listitem, parent,
						false);
			}
			CardsResponse.Card card = (CardsResponse.Card) getItem(position);
			imageLoader
					.load(card.getPartnerLogo())
					.placeholder(R.drawable.animated_throbber)
					.into((ImageView) convertView.findViewById(R.id.logo));
			((TextView) convertView.findViewById(R.id.text)).setText(card
					.getName());
			return convertView;
		}

		private View getViewType0(int position, View convertView,
				ViewGroup parent)
		{
			if (convertView == null)
			{
				// The inflated root is cast straight to TextView below, so card_title_listitem
				// must be a bare TextView.
				convertView = inflater.inflate(R.layout.card_title_listitem,
						parent, false);
			}
			((TextView) convertView).setText((Integer) getItem(position));
			return convertView;
		}

		/**
		 * Returns true up to and including position myCards.size() + 1. onItemClick calls it only
		 * for card rows, where this means a row from myCards.
		 */
		public boolean isMyCard(int position)
		{
			return position <= myCards.size() + 1 ? true : false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Object item = cardsAdapter.getItem(position);
		if (item instanceof CardsResponse.Card)
		{
			if (cardsAdapter.isMyCard(position))
			{
				showCard((CardsResponse.Card) item);
			}
			else
			{
				Bundle extra = new Bundle();
				extra.putString("cardName", ((CardsResponse.Card) item).getName());
				newCardButton.setTag(R.id.view_extra_key, extra);
				onButtonClickListener.onClick(newCardButton);
			}
		}
	}
}
