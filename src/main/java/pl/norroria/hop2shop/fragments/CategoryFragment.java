/*
 * Shows one category's lookbooks in a grid under the partner logo, with an optional points section
 * and progress bar. onStart loads the lookbooks once through GetLookbooksForCategory and caches
 * them per category id in the object manager. When that request fails it falls back to the cache,
 * and it also reports the opening with CategorySelected. parseResponse then builds the grid
 * adapter and merges the ids held in the object manager's seen-lookbook list into the response's
 * seen flags and counts. Tapping a cell attaches the partner logo and likes to the lookbook and
 * opens it through showLookbook.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.graphics.Color;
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

import java.util.HashMap;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.CategorySelected;
import pl.norroria.hop2shop.api.methods.GetLookbooksForCategory;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.Bar;
import pl.norroria.hop2shop.views.FrameDrawingRelativeLayout;
import pl.norroria.hop2shop.views.LookbookBorder;
import pl.norroria.lib.Debug;

public class CategoryFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private MyCategoriesResponse.Category category;
	/**
	 * Kept across view recreation, so a returning fragment reuses it instead of calling the API
	 * again.
	 */
	private LookbooksResponse response;

	private View pointsParent;
	private TextView pointsText;
	private Bar pointsSeekBar;
	private GridView gridView;
	private LookbooksGridAdapter adapter;

	public static H2SFragment getInstance(String category) {
		H2SFragment f = new CategoryFragment();
		Bundle b = new Bundle();
		b.putString("category", category);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = strToObj(getArguments().getString("category"), MyCategoriesResponse.Category.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.screen_category, container, false);
		initViews(v);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}

	private void initViews(View v) {
		Picasso.with(getActivity()).load(category.getPartnerLogo()).placeholder(R.drawable.animated_throbber).into((ImageView) v.findViewById(R.id.category_partner_logo));
	}

	private void connectUIReferences(View v) {
		gridView = (GridView) v.findViewById(R.id.category_grid_view);
		pointsParent = v.findViewById(R.id.category_points_parent);
		pointsText = (TextView) v.findViewById(R.id.category_text);
		pointsSeekBar = (Bar) v.findViewById(R.id.category_progress_bar);
	}

	private void setListeners(View v) {
		v.findViewById(R.id.category_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.category_back:
				getActivity().onBackPressed();
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// A stored response is only parsed again, because onCreateView builds a new grid that has
		// no adapter until parseResponse sets one.
		if (response == null) {
			ApiAsyncTask task = new ApiAsyncTask(app) {
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);
					// On error the cache may also be empty. In that case response stays null, the
					// grid gets no adapter, and the next onStart tries the request again.
					if (checkResponseForErrors(result)) { //api error: fall back to cached lookbooks
						response = (LookbooksResponse) app.getObjectManager().getLookbooksCache().get(category.getId());
						if (response != null)
							parseResponse(response);
					} else {
						Debug.debug("done parsing lookbooks");
						response = (LookbooksResponse) result;
						app.getObjectManager().getLookbooksCache().put(category.getId(), response);
						parseResponse(response);
					}
				}
			};
			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{new GetLookbooksForCategory(category.getId())});

			// The report's result is only written to the debug log, and the task is not registered
			// with addAsyncTask.
			ApiAsyncTask reportTask = new ApiAsyncTask(app) {
				protected void onPostExecute(GenericResponse result) {
					Debug.debug("reported opening category: " + category.getId() + ", error: " + checkResponseForErrors(result));
				}
			};
			ApiAsyncTask.execute(reportTask, new ApiMethod[]{new CategorySelected(category.getId())});
		} else {
			parseResponse(response);
		}
	}

	private void parseResponse(LookbooksResponse response) {
		setupGridViewAdapter(response.getLookbooks());
		// Nothing in the points section is made visible unless points is positive, and the bar
		// also needs a nonzero lookbooksToSee.
		if (response.getPoints() > 0) {
			pointsParent.setVisibility(View.VISIBLE);
			pointsText.setText(getString(R.string.category_get_points, response.getPoints()));
			if (response.getLookbooksToSee() != 0) {
				pointsSeekBar.setVisibility(View.VISIBLE);
				// Each id in the shared list marks the matching lookbook as seen. A -1 entry
				// matches nothing but still counts in list.size() below. Example: list [5, -1]
				// with lookbooksAlreadySee 3 marks lookbook 5 and raises the count to 5.
				List<Long> list = app.getObjectManager().getIncrementPadlockForSeeingLookbookList();
				for (Long seeId : list) {
					if (seeId != -1)
						for (LookbooksResponse.Lookbook lookbookItem : response.getLookbooks()) {
							if (lookbookItem.getId() == seeId) {
								lookbookItem.setHasSee(true);
								adapter.notifyDataSetChanged();
							}
						}
				}
				if (!list.isEmpty()) {
					response.setLookbooksAlreadySee(response.getLookbooksAlreadySee() + list.size());
					// Clearing the shared list stops the same entries from being added again when
					// onStart parses the stored response a second time.
					list.clear();
				}
				pointsSeekBar.setProgress(response.getLookbooksAlreadySee(), response.getLookbooksToSee());

			}
		}
	}

	private void setupGridViewAdapter(LookbooksResponse.Lookbook[] lookbooks) {
		adapter = new LookbooksGridAdapter(getActivity(), lookbooks);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LookbooksResponse.Lookbook lookbook = adapter.getItem(position);

		// The extras are set on the lookbook object itself, so they travel inside response into
		// showLookbook.
		HashMap<String, Object> extras = new HashMap<>();
		extras.put("partnerLogo", category.getPartnerLogo());
		extras.put("allMyLikes", response.getLikes());
		lookbook.setExtras(extras);

		showLookbook(response, position);
	}

	@Override
	public String getH2STag() {
		return "categoryFragment";
	}

	private class LookbooksGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private LookbooksResponse.Lookbook[] lookbooks;
		private Picasso picasso;
		private int pink;

		public LookbooksGridAdapter(Context context, LookbooksResponse.Lookbook[] lookbooks) {
			inflater = LayoutInflater.from(context);
			this.lookbooks = lookbooks;
			pink = context.getResources().getColor(R.color.pink_light);
			picasso = Picasso.with(getActivity());
		}

		public int getCount() {
			return lookbooks.length;
		}

		public LookbooksResponse.Lookbook getItem(int position) {
			return lookbooks[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lookbook_grid, parent, false);
			}
			LookbooksResponse.Lookbook lookbook = getItem(position);
			((TextView) convertView.findViewById(R.id.title)).setText(lookbook.getTitle());
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			picasso.load(lookbook.getCover().getPath()).placeholder(R.drawable.animated_throbber).into(imageView);
			LookbookBorder border = (LookbookBorder) convertView.findViewById(R.id.border);
			// Fill colour changes with each pair of positions. Pairs (0,1) and (4,5) are white
			// then pink, and pairs (2,3) and (6,7) are pink then white.
			if (position % 4 == 1 || position % 4 == 2) {
				border.setMiddleFrameFillColor(pink);
			} else {
				border.setMiddleFrameFillColor(Color.WHITE);
			}

			TextView icons = (TextView) convertView.findViewById(R.id.icons);
			int leftIcon = 0;
			int rightIcon = 0;
			// Seen takes priority over bonus: a seen lookbook shows only the right check icon, and
			// an unseen bonus one shows only the left star. A value of 0 means no drawable.
			if (lookbook.isHasSee()) {
				rightIcon = R.drawable.checkbox2;
			} else if (lookbook.isBonus()) {
				leftIcon = R.drawable.star_ico_red;
			}
			icons.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, rightIcon, 0);

			FrameDrawingRelativeLayout frame = ((FrameDrawingRelativeLayout) convertView);
			// Frame edges follow pairs of positions: positions below 2 form the top pair,
			// positions above getCount() - 3 are the last two, and even positions are the left
			// cell of a pair. Example with 5 items: position 0 gets right-top and bottom-left.
			// Position 3 counts as last and, being odd, gets its right frame cleared and
			// bottom-right set.
			if (position < 2) {
				if (position > getCount() - 3) {
					if (position % 2 == 0)
						frame.setDrawRightTopBottomFrame(true);
				} else {
					if (position % 2 == 0)
						frame.setDrawRightTopFrame(true);
				}
			} else if (position > getCount() - 3) {
				if (position % 2 == 0)
					frame.setDrawRightBottomFrame(true);
			} else {
				if (position % 2 == 0)
					frame.setDrawRightFrame(true);
				else
					frame.setDrawRightFrame(false);
			}
			if (position % 2 == 0) {
				frame.setDrawBottomLeftFrame(true);
			} else {
				frame.setDrawRightFrame(false);
				frame.setDrawBottomRightFrame(true);
			}
			return convertView;
		}
	}

	/**
	 * Linear search over the loaded lookbooks. It returns null when no id matches and needs
	 * response to be loaded first.
	 */
	public LookbooksResponse.Lookbook getLookbookForId(long id) {
		for (LookbooksResponse.Lookbook lookbook : response.getLookbooks()) {
			if (lookbook.getId() == id) return lookbook;
		}
		return null;
	}
}
