/*
 * Shows the bonus tasks loaded with GetBonusEvents each time the fragment starts. Each task row
 * has three element images, a points badge and a partner name. Elements marked visible load their
 * image through the app's Picasso instance and the others show a flat colour. Tapping any element
 * opens showBonusTaskDialog with objToStr of that element, and an empty task list shows the
 * no-data view instead of the list.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetBonusEvents;
import pl.norroria.hop2shop.api.responseobjects.BonusEventsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.lib.MyBaseAdapter;
import pl.norroria.lib.StaticTools;

public class BonusEventsFragment extends H2SFragment implements View.OnClickListener {

    private ListView          listView;

    public static H2SFragment getInstance() {
        return new BonusEventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bonus_events_layout, container, false);

        connectUIReferences(v);
        setListeners(v);

        return v;
    }

    private void connectUIReferences(View v) {
        listView = (ListView) v.findViewById(R.id.bonus_events_listview);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.bonus_events_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bonus_events_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs in onStart, so each start fetches the tasks again and replaces the adapter; the
        // task is tracked with addAsyncTask until its result arrives.
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);

                if (!checkResponseForErrors(result)) {
                    BonusEventsResponse response = (BonusEventsResponse) result;

                    if (response.getTasks().isEmpty()) {
                        showNoDataToDisplay(R.id.no_data_list);
                    } else {
                        // The Picasso instance comes from the application object, cast to H2SApp,
                        // and all rows share it.
                        listView.setAdapter(new TaskAdapter(getActivity(), response
                                .getTasks(), ((H2SApp)getActivity().getApplication())
                                        .getImageLoader()));
                    }
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new ApiMethod[]{new GetBonusEvents()});

    }

    private class TaskAdapter extends MyBaseAdapter<BonusEventsResponse.Task> {
        private Picasso imageLoader;

        public TaskAdapter(Context context, ArrayList<BonusEventsResponse.Task> items, Picasso imageLoader) {
            // Every row uses the bonus_event_listitem layout; only the items and the image loader
            // vary.
            super(context, items, R.layout.bonus_event_listitem);
            this.imageLoader = imageLoader;
        }

        @Override
        protected void bindView(View v) {
            // Set-up done once per ViewHolder: the points badge gets its star background and
            // padding here rather than on each bind, since neither depends on the item.
            ViewHolder vh = new ViewHolder();
            vh.img1 = (ImageView) v.findViewById(R.id.img1);
            vh.img2 = (ImageView) v.findViewById(R.id.img2);
            vh.img3 = (ImageView) v.findViewById(R.id.img3);
            vh.points = (DoubleTextView) v.findViewById(R.id.points);
            vh.points.getFirst().setBackgroundResource(R.drawable.star_ico_red);
            // 5 dp is converted to pixels for the screen density and applied equally on all four
            // sides.
            int padding = StaticTools.dpToPx(getResources(), 5);
            vh.points.getFirst().setPadding(padding, padding, padding, padding);
            vh.partner = (TextView) v.findViewById(R.id.partner);

            v.setTag(vh);
        }

        @Override
        protected void setupView(View v, final BonusEventsResponse.Task item) {
            ViewHolder vh = (ViewHolder) v.getTag();

            // Visible elements load their image from the network. Hidden ones get a solid colour
            // fill instead. The fill is set explicitly, and a load still pending for the row's
            // earlier item is cancelled, so a recycled row does not keep or later get an earlier
            // image.
            if (item.getElem1().isVisible()) {
                imageLoader.load(item.getElem1().getImage()).placeholder(R.drawable.animated_throbber)
                        .into(vh.img1);

            } else {
                imageLoader.cancelRequest(vh.img1);
                vh.img1.setImageDrawable(new ColorDrawable(-9408400));
            }
            // The listeners are replaced on every bind and capture the current item, so a recycled
            // row always opens the dialog for the element it now shows, visible or hidden.
            vh.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBonusTaskDialog(objToStr(item.getElem1()));
                }
            });
            if (item.getElem2().isVisible()) {
                imageLoader.load(item.getElem2().getImage()).placeholder(R.drawable.animated_throbber)
                        .into(vh.img2);

            } else {
                imageLoader.cancelRequest(vh.img2);
                vh.img2.setImageDrawable(new ColorDrawable(-9408400));
            }
            vh.img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBonusTaskDialog(objToStr(item.getElem2()));
                }
            });
            if (item.getElem3().isVisible()) {
                imageLoader.load(item.getElem3().getImage()).placeholder(R.drawable.animated_throbber)
                        .into(vh.img3);

            } else {
                imageLoader.cancelRequest(vh.img3);
                vh.img3.setImageDrawable(new ColorDrawable(-9408400));
            }
            vh.img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBonusTaskDialog(objToStr(item.getElem3()));
                }
            });
            // Concatenating with an empty string turns the numeric points into text for setText.
            vh.points.getFirst().setText(""+item.getPoints());
            vh.partner.setText(item.getPartner());
        }
    };

    /**
     * Holds one row's views; bindView stores it as the row's tag and setupView reads it back.
     */
    private class ViewHolder {
        ImageView img1;
        ImageView img2;
        ImageView img3;
        DoubleTextView points;
        TextView partner;
    }
}
