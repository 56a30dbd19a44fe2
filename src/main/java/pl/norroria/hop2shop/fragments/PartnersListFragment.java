/*
 * Lists partners' special offers fetched with GetSpecialOferts, showing a logo and up to three
 * lines of text per row. onStart fetches the list only while no response is cached. Later starts
 * rebuild the adapter from the cached response, because onCreateView creates a fresh ListView each
 * time. An error or an empty list shows the no_data view instead. Tapping a row opens a
 * LookbookFragment built from that special offer, tapping its logo shows the partner on a map, and
 * either tap shows a toast when the offer holds no offers.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetSpecialOferts;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.interfaces.OnItemClickIdListener;
import pl.norroria.lib.Debug;

public class PartnersListFragment extends H2SFragment implements View.OnClickListener, OnItemClickIdListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private SpecialOffersAdapter adapter;

    /**
     * Holds the result of the first successful fetch. It stays null after an error, so the next
     * onStart asks the server again.
     */
    private SpecialOffersResponse response;

    public static H2SFragment getInstance() {
        return new PartnersListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.partners_list, container, false);

        connectUIReferences(v);
        setListeners(v);

        return v;
    }

    /*
    ***************************************
    ************** UI set up **************
    ***************************************
    */

    private void connectUIReferences(View v) {
        listView = (ListView) v.findViewById(R.id.partners_listview);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.partners_top_bar).setOnClickListener(this);
        // The three bottom bar buttons go to the shared onBottomBarClickListener rather than to
        // this fragment's onClick.
        v.findViewById(R.id.main_btn_cards).setOnClickListener(onBottomBarClickListener);
        v.findViewById(R.id.main_btn_scan).setOnClickListener(onBottomBarClickListener);
        v.findViewById(R.id.main_btn_help).setOnClickListener(onBottomBarClickListener);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (response == null) {
            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    // The task first removes itself from the tracked tasks, whatever the outcome,
                    // which pairs with the addAsyncTask call made before execute.
                    removeAsyncTask(this);

                    // Check response for common errors
                    if (!checkResponseForErrors(result)) {
                        response = (SpecialOffersResponse) result;
                        parseResponse(response);
                    } else {
                        showNoDataToDisplay(R.id.no_data);
                    }
                }
            };
            // The task is registered before it starts, so it is tracked for its whole run.
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new ApiMethod[]{new GetSpecialOferts()});
        } else {
            parseResponse(response);
        }
    }

    /**
     * Example: a response with an empty special-offer list leaves the list view without an adapter
     * and shows no_data. Otherwise a new adapter is bound to the current listView.
     */
    private void parseResponse(SpecialOffersResponse response) {
        if (response.getSpecialOfers().isEmpty()) {
            showNoDataToDisplay(R.id.no_data);
        } else {
            adapter = new SpecialOffersAdapter(getActivity(), response.getSpecialOfers(), this, app.getImageLoader());
            listView.setAdapter(adapter);
        }
    }

    /*
    ***************************************
    ***************** Classes *************
    ***************************************
    */

    private class SpecialOffersAdapter extends BaseAdapter {

        /**
         * The adapter is an inner class so that its click listeners can reach the fragment's
         * listView, adapter and response fields. It keeps the list reference it was given.
         */
        private LayoutInflater inflater;
        private List<SpecialOffersResponse.SpecialOffer> offers;
        private OnItemClickIdListener onLogoClickListener;
        private Picasso imageLoader;

        public SpecialOffersAdapter(Context context, List<SpecialOffersResponse.SpecialOffer> offers, OnItemClickIdListener onLogoClickListener, Picasso imageLoader) {
            inflater = LayoutInflater.from(context);
            this.offers = offers;
            this.onLogoClickListener = onLogoClickListener;
            this.imageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public SpecialOffersResponse.SpecialOffer getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the special offers' own ids, which onItemClick receives as id.
            return getItem(position).getId();
        }

        public List<SpecialOffersResponse.SpecialOffer> getOffers() {
            return offers;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and bound only when there is no view to recycle. Recycled rows
            // keep their holder and listeners, and setupView resets only their contents.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.partner_listitem, parent, false);
                bindView(convertView);
            }

            SpecialOffersResponse.SpecialOffer offer = getItem(position);
            ViewHolder vh = (ViewHolder) convertView.getTag();
            setupView(vh, offer);

            return convertView;
        }

        private void bindView(View v) {
            ViewHolder vh = new ViewHolder();
            vh.logo = (ImageView) v.findViewById(R.id.partner_logo);
            vh.text1 = (TextView) v.findViewById(R.id.text1);
            vh.text2 = (TextView) v.findViewById(R.id.text2);
            vh.text3 = (TextView) v.findViewById(R.id.text3);

            v.setTag(vh);

            // Set the big click listener
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time because a recycled row can show a
                    // different item than when its listener was set.
                    int position = listView.getPositionForView(v);
                    SpecialOffersResponse.SpecialOffer specialOffer = adapter.getItem(position);

                    // The special offer is wrapped in a Lookbook and serialised to a string for
                    // LookbookFragment, which requires the host activity to be a MainActivity.
                    if (specialOffer.getOffers().size() > 0) {
                        ((MainActivity) getActivity()).addFragment(
                                LookbookFragment.getInstanceWithoutLoggingAfterSeeing(objToStr(new LookbooksResponse.Lookbook(specialOffer))));
                    } else {
                        Toast.makeText(getActivity(), R.string.misc_no_data, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Set the logo listener
            vh.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPositionForView also accepts a descendant such as the logo, so the same
                    // lookup finds the row that holds it.
                    int position = listView.getPositionForView(v);
                    SpecialOffersResponse.SpecialOffer specialOffer = adapter.getItem(position);

                    if (specialOffer.getOffers().size() > 0) {
                        // The whole cached response goes to showOnMap together with the chosen
                        // partner id.
                        showOnMap(response, specialOffer.getPartnerId());
                    } else {
                        Toast.makeText(getActivity(), R.string.misc_no_data, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private void setupView(ViewHolder vh, SpecialOffersResponse.SpecialOffer offer) {
            // Set the bitmap with imageLoader
            imageLoader.load(offer.getPartnerLogo())
                    .placeholder(R.drawable.animated_throbber)
                    .into(vh.logo);

            vh.text1.setText(offer.getText1());

            // Both branches set all three texts, so a recycled row never keeps text from its
            // previous item. A null third line hides that view entirely.
            if (offer.getText3() == null) {
                vh.text3.setVisibility(View.GONE);
                vh.text2.setText(offer.getText2());
                vh.text3.setText("");
            } else {
                vh.text3.setVisibility(View.VISIBLE);
                vh.text2.setText(offer.getText2());
                vh.text3.setText(offer.getText3());
            }
        }
    }

    /**
     * Caches a row's child views in its tag so that getView does not search for them on each bind.
     */
    private static class ViewHolder {
        ImageView logo;
        TextView text1;
        TextView text2;
        TextView text3;
    }

    /*
    *******************************************
    ************** Event Handlers *************
    *******************************************
    */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.partners_top_bar:
                // The top bar acts as a back button for this screen.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offer is taken from the ListView's own adapter, and only its id is logged.
        SpecialOffersResponse.SpecialOffer offer = ((SpecialOffersAdapter) parent.getAdapter()).getItem(position);
        Debug.debug("onItemClick: " + offer.getId());
    }

    @Override
    public void onItemIdClick(long id) {
        Debug.debug("onItemIdClick: " + id);
    }
}
