/*
 * Lists the gifts of points the user has sent or received, fetched with GetMyPrezents each time
 * the fragment resumes. The gift list goes into a PrezentsAdapter whose rows show the other
 * person's name and avatar, a direction arrow and the points amount. An empty list shows the
 * no-data view instead, and the back button only calls the activity's back handling.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.methods.GetMyPrezents;
import pl.norroria.hop2shop.api.responseobjects.Direction;
import pl.norroria.hop2shop.api.responseobjects.PrezentsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.lib.MyBaseAdapter;

public class Bonus2Fragment extends H2SFragment implements View.OnClickListener {

    private ListView listView;

    public static H2SFragment getInstance() {
        return new Bonus2Fragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bonus_second, container, false);

        connectUIReferences(v);
        setListeners(v);

        return v;
    }

    private void connectUIReferences(View v) {
        listView = (ListView) v.findViewById(R.id.bonus_list);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.cards_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cards_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every onResume, so coming back to the screen fetches the list again and
        // replaces the adapter.
        ApiAsyncTask task = new ApiAsyncTask(app) {

            @Override
            protected void onPostExecute(GenericResponse result) {
                // The task is removed from the fragment's tracked tasks before the result is
                // handled, whether or not it failed.
                removeAsyncTask(this);

                if(!checkResponseForErrors(result)) {
                    PrezentsResponse response = (PrezentsResponse) result;

                    if(response.getGifts().isEmpty()) {
                        showNoDataToDisplay(R.id.no_data_list);
                    } else {
                        listView.setAdapter(new PrezentsAdapter(getActivity(), response.getGifts(), R.layout.prezent_listitem));
                    }
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new ApiMethod[]{new GetMyPrezents()});
    }

    private class PrezentsAdapter extends MyBaseAdapter<PrezentsResponse.Gift> {

        public PrezentsAdapter(Context context, ArrayList<PrezentsResponse.Gift> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        protected void bindView(View v) {
            // Looks up the row's views once and stores them in a ViewHolder tag, which setupView
            // reads back on each bind.
            ViewHolder vh = new ViewHolder();
            vh.fromTo = (TextView) v.findViewById(R.id.prezent_from_to);
            // Only the first text view of the DoubleTextView is kept; setupView writes the points
            // into it.
            vh.points = ((DoubleTextView)v.findViewById(R.id.prezent_points)).getFirst();
            vh.arrow = (ImageView) v.findViewById(R.id.arrow);

            v.setTag(vh);
        }

        @Override
        protected void setupView(View v, PrezentsResponse.Gift item) {
            ViewHolder vh = (ViewHolder) v.getTag();

            int arrowId, awatarId;
            // Direction.RIGHT shows the sender from getPlayer under one fixed label with a right
            // arrow; any other direction shows the receiver under the other label with a left
            // arrow. In both cases the avatar is the female one only when that person's sex equals
            // WOMAN, and the default one otherwise.
            if(item.getDirection() == Direction.RIGHT) {
                arrowId = R.drawable.arrow_right;
                vh.fromTo.setText("Od\n" + item.getPlayer().getName());
                if(item.getPlayer().getSex().equals(AddAccountData.Sex.WOMAN)) {
                    awatarId = R.drawable.avatar_female_ico;
                } else {
                    awatarId = R.drawable.avatar_ico;
                }
            } else {
                arrowId = R.drawable.arrow_left;
                vh.fromTo.setText("Dla\n" + item.getReceiver().getName());
                if(item.getReceiver().getSex().equals(AddAccountData.Sex.WOMAN)) {
                    awatarId = R.drawable.avatar_female_ico;
                } else {
                    awatarId = R.drawable.avatar_ico;
                }
            }
            // The avatar goes on the left and a red line on the right; 0 leaves the top and bottom
            // empty.
            vh.fromTo.setCompoundDrawablesWithIntrinsicBounds(awatarId, 0, R.drawable.line_red, 0);
            // The size is set to 30 dip on every bind, and the amount is prefixed with a plus
            // sign, so 15 points reads +15.
            vh.points.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            vh.points.setText("+" + item.getMarketing().getPoints().getPoints());
            vh.arrow.setBackgroundResource(arrowId);
        }
    }

    /**
     * Row view cache created in bindView and carried as each row's tag.
     */
    private static class ViewHolder {
        TextView fromTo;
        TextView points;
        ImageView arrow;
    }
}
