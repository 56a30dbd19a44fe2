/*
 * Shows the player's zone as three switchable grids (bonuses, trophies and a bank of pigs) and
 * fills each grid from its own API call started in onStart. onCreateView inflates the layout once
 * and keeps it, so view references and listeners are wired only on that first pass. The three
 * requests run independently. Each one registers with the base fragment before it runs and
 * deregisters in onPostExecute, and it builds its adapter only when checkResponseForErrors reports
 * no error. onItemClick compares the grid that raised a click with the three grid fields and
 * routes the click to a dialog or to the shared button listener.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.FindMyPigs;
import pl.norroria.hop2shop.api.methods.GetBonusArea;
import pl.norroria.hop2shop.api.methods.GetTrophyForPlayer;
import pl.norroria.hop2shop.api.responseobjects.BonusResponse;
import pl.norroria.hop2shop.api.responseobjects.BonusResponse.Bonus;
import pl.norroria.hop2shop.api.responseobjects.PigsResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse.Trophy;
import pl.norroria.hop2shop.fragments.AllTrophiesFragment.TrophiesAdapter;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;

public class MyZoneFragment extends H2SFragment implements OnClickListener, OnItemClickListener {

	public static H2SFragment getInstance() {
		return new MyZoneFragment();
	}

	/**
	 * Kept across onCreateView calls, so the same view tree, with its listeners and adapters, is
	 * reused when the fragment's view is recreated.
	 */
	private View rootView;

	private DoubleTextView points;

	private GridView bonusView;
	private GridView trophiesView;

	private View bankContainer;
	private View bankOverlay;
	private GridView bankView;

	/**
	 * The last trophies response is kept whole so that the show-all entry can pass it, unpadded,
	 * on to the next screen.
	 */
	private TrophiesResponse trophiesResponse;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// On later calls the cached view is first detached from its previous parent, because a
		// view can have only one parent and adding it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.my_zone_layout, container, false);

			connectUIReferences(rootView);
			setListeners(rootView);

		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	private void connectUIReferences(View v) {
		points = (DoubleTextView) v.findViewById(R.id.points);

		bonusView = (GridView) v.findViewById(R.id.my_zone_bonus_view);

		trophiesView = (GridView) v.findViewById(R.id.my_zone_trophies_view);

		bankContainer = v.findViewById(R.id.my_zone_bank_container);
		bankOverlay = v.findViewById(R.id.my_zone_bank_overlay);
		bankView = (GridView) v.findViewById(R.id.my_zone_bank_view);

	}

	private void setListeners(View v) {
		bonusView.setOnItemClickListener(this);
		bankView.setOnItemClickListener(this);
		trophiesView.setOnItemClickListener(this);

		final LinearLayout tabs = (LinearLayout) v
				.findViewById(R.id.my_zone_rg_tabs);
		final Button bonusTab = (Button) v.findViewById(R.id.my_zone_bonus);
		final Button trophiesTab = (Button) v.findViewById(R.id.my_zone_troffies);
		final Button bankTab = (Button) v.findViewById(R.id.my_zone_bank);

		// Posted rather than set directly, so the initial bonus selection is applied on a later
		// turn of the UI thread, after this setup has returned.
		tabs.post(new Runnable() {

			@Override
			public void run() {
				bonusTab.setSelected(true);
				tabs.invalidate();
			}
		});

		// Each tab handler selects only its own button, clears the other two and shows only its
		// grid. The bank tab shows the whole container, which includes the overlay.
		bonusTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bonusTab.setSelected(true);
				trophiesTab.setSelected(false);
				bankTab.setSelected(false);
				tabs.invalidate();
				bonusView.setVisibility(View.VISIBLE);
				trophiesView.setVisibility(View.GONE);
				bankContainer.setVisibility(View.GONE);
			}
		});
		trophiesTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bonusTab.setSelected(false);
				trophiesTab.setSelected(true);
				bankTab.setSelected(false);
				tabs.invalidate();
				bonusView.setVisibility(View.GONE);
				trophiesView.setVisibility(View.VISIBLE);
				bankContainer.setVisibility(View.GONE);
			}
		});
		bankTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bonusTab.setSelected(false);
				trophiesTab.setSelected(false);
				bankTab.setSelected(true);
				tabs.invalidate();
				bonusView.setVisibility(View.GONE);
				trophiesView.setVisibility(View.GONE);
				bankContainer.setVisibility(View.VISIBLE);
			}
		});

		// Back is handled by this fragment's onClick. The settings, points and connect-card
		// buttons go to the shared onButtonClickListener instead.
		v.findViewById(R.id.my_zone_back).setOnClickListener(this);
		v.findViewById(R.id.my_zone_settings).setOnClickListener(
				onButtonClickListener);
		v.findViewById(R.id.my_zone_points).setOnClickListener(
				onButtonClickListener);

		v.findViewById(R.id.my_zone_bank_conenct_card).setOnClickListener(onButtonClickListener);
	}

	/**
	 * Runs on every start, so all three requests are sent again and the adapters replaced each
	 * time the fragment starts again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		ApiAsyncTask task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result) {

				removeAsyncTask(this);

				if (!checkResponseForErrors(result)) {
					BonusResponse r = (BonusResponse) result;

					bonusView.setAdapter(new BonusAdapter(getActivity(), r
							.getBonusZones()));

					// The points total arrives with the bonus response and is written to the first
					// text of the DoubleTextView.
					points.getFirst().setText("" + r.getPoints());
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[] { new GetBonusArea() });

		task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result) {

				removeAsyncTask(this);

				if (!checkResponseForErrors(result)) {
					trophiesResponse = (TrophiesResponse) result;

					// Cloned so that the padding and the inserted entry change only this copy,
					// which leaves trophiesResponse's list intact for the show-all screen.
					@SuppressWarnings("unchecked")
					ArrayList<Trophy> trophies = (ArrayList<Trophy>) trophiesResponse
							.getTrophies().clone();

					// Pads the list to 11 with fake trophies, then inserts the show-all entry at
					// position 1, giving at least 12 cells. For example, 3 real trophies get 8
					// fakes, and the insert makes 12, with the first real trophy at 0 and the rest
					// shifted to 2 onward.
					while (trophies.size() < 11) {
						Trophy fake = new Trophy();
						fake.setFake(true);
						trophies.add(fake);
					}

					Trophy fake = new Trophy();
					fake.setFake(true);
					fake.setShowAll(true);
					trophies.add(1, fake);

					trophiesView.setAdapter(new TrophiesAdapter(getActivity(),
							trophies, R.layout.trophy_listitem,
							((H2SApp) getActivity().getApplication())
									.getImageLoader()));
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[] { new GetTrophyForPlayer() });

		task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result) {

				removeAsyncTask(this);

				if (!checkResponseForErrors(result)) {
					PigsResponse r = (PigsResponse) result;

					bankView.setAdapter(new PigsAdapter(getActivity(), r
							.getPigs()));
					
					// The overlay over the bank stays visible unless the player both has a card
					// and owns at least one pig.
					if( r.isHasCard() && r.getPigs().size() > 0 )
						bankOverlay.setVisibility(View.GONE);
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[] { new FindMyPigs() });
	}

	/**
	 * Shows the bonus zones in a grid, with grey empty cells padding out the rest of the grid.
	 */
	private class BonusAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater inflater;

		private List<BonusResponse.Bonus> bonuses;

		/**
		 * Appends to the list it is given rather than to a copy, so the caller's list grows by
		 * two.
		 */
		public BonusAdapter(Context context, List<BonusResponse.Bonus> bonuses) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.bonuses = bonuses;

			// two extra default entries
			bonuses.add(new BonusResponse.Bonus());
			bonuses.add(new BonusResponse.Bonus());
		}

		@Override
		public int getCount() {
			// With fewer than 12 items the grid shows 12 cells. From 12 up it rounds past the size
			// to the next multiple of 3, so there is always at least one empty cell: 12 gives
			// (4+1)*3 = 15, and 14 gives 15 as well.
			return bonuses.size() >= 12 ? (bonuses.size() / 3 + 1) * 3 : 12;
		}

		@Override
		public Bonus getItem(int position) {
			// Positions past the end of the list are padding and return null, which getView draws
			// as a grey cell with no icon.
			return position < bonuses.size() ? bonuses.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.bonus_griditem, parent, false);
			}

			ImageView background = (ImageView) convertView
					.findViewById(R.id.background);
			ImageView image = (ImageView) convertView.findViewById(R.id.image);

			BonusResponse.Bonus bonus = getItem(position);

			if (bonus != null) {
				// icon depends on the bonus position
				if (position == 0) {
					image.setImageResource(R.drawable.star_ico_white2);
				} else if (position == 1) {
					image.setImageResource(R.drawable.gift_ico3);
				} else {
					image.setImageResource(0);
				}
				background.setImageResource(R.drawable.square_btn_red);
			} else {
				background.setImageResource(R.drawable.square_btn_grey);
				image.setImageResource(0);
			}

			return convertView;
		}
	}

	/**
	 * Uses the same padding rule as BonusAdapter. Owned pigs get a red cell with their points, and
	 * padding cells are grey and blank.
	 */
	private class PigsAdapter extends BaseAdapter {

		private Context context;

		private LayoutInflater inflater;

		private List<PigsResponse.Pig> pigs;

		public PigsAdapter(Context context, List<PigsResponse.Pig> pigs) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.pigs = pigs;
		}

		@Override
		public int getCount() {
			return pigs.size() >= 12 ? (pigs.size() / 3 + 1) * 3 : 12;
		}

		@Override
		public PigsResponse.Pig getItem(int position) {
			return position < pigs.size() ? pigs.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pigs_griditem, parent,
						false);
			}

			ImageView background = (ImageView) convertView
					.findViewById(R.id.background);
			TextView text = (TextView) convertView.findViewById(R.id.text);

			PigsResponse.Pig pig = getItem(position);

			if (pig != null) {
				text.setText(getString(R.string.misc_int_points, pig.getPoints()));
				background.setImageResource(R.drawable.pig_red);
			} else {
				background.setImageResource(R.drawable.pig_grey);
				text.setText("");
			}

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_zone_back:
			getActivity().onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are routed by the identity of the grid that raised them, not by view ids.
		if (parent == bonusView) {
			showBonus(position);
		} else if (parent == bankView) {
			// Padding cells return null here, so tapping them opens nothing.
			PigsResponse.Pig pig = ((PigsAdapter) bankView.getAdapter())
					.getItem(position);

			if (pig != null) {
				showInfoDialog(getString(R.string.my_zone_bank_info,
						pig.getPartner(), pig.getDays()));
			}
		} else if (parent == trophiesView) {
			Trophy trophy = ((TrophiesAdapter) trophiesView.getAdapter())
					.getItem(position);

			if (trophy != null) {
				// Padding trophies do nothing, and only the show-all entry reacts. A real trophy
				// opens an info dialog with the trophy serialized to a string.
				if (trophy.isFake()) {
					if (trophy.isShowAll()) {
						// The serialized response is attached to the grid as a tag under
						// view_extra_key, so the shared click handler receives it together with
						// the view it is given.
						Bundle args = new Bundle();
						args.putString("trophiesResponse",
								objToStr(trophiesResponse));
						trophiesView.setTag(R.id.view_extra_key, args);
						
						onButtonClickListener.onClick(trophiesView);
					}
				} else {
					showTrophyInfoDialog(objToStr(trophy));
				}
			}
		}
	}
}
