package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetTrophies;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponseAll;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.MyBaseAdapter;

/**
 * Grid of all trophies. Tapping a trophy shows its info dialog, and the back button pops the
 * screen.
 */
public class AllTrophiesFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    
    private GridView trophiesView;
    
    public static H2SFragment getInstance(Bundle arguments){
        H2SFragment fragment = new AllTrophiesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.all_trophies_layout, container, false);
        
        connectUIReferences(v);
        setListeners(v);
        
        return v;
    }
    
    private void connectUIReferences(View v){
        trophiesView = (GridView) v.findViewById(R.id.trophies_gridview);
    }
    
    private void setListeners(View v){
        trophiesView.setOnItemClickListener(this);
        v.findViewById(R.id.my_zone_back).setOnClickListener(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Runs on every onStart, so returning to this screen reloads the grid.
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                if(!checkResponseForErrors(result)){
                    // Once no error is reported, the GetTrophies result is cast to
                    // TrophiesResponseAll.
                    TrophiesResponseAll trophiesResponse = (TrophiesResponseAll) result;
                    
                    trophiesView.setAdapter(new TrophiesAdapter(getActivity(), trophiesResponse.getTrophies(), R.layout.trophy_listitem, ((H2SApp) getActivity().getApplication()).getImageLoader()));
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetTrophies());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.my_zone_back:
            getActivity().onBackPressed();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No dialog is shown when the adapter returns null for the tapped position.
        TrophiesResponse.Trophy trophy = ((TrophiesAdapter)trophiesView.getAdapter()).getItem(position);
        
        if(trophy != null){
            showTrophyInfoDialog(objToStr(trophy));
        }
    }
    
    public static class TrophiesAdapter extends MyBaseAdapter<TrophiesResponse.Trophy>{

        private Picasso imageLoader;

        public TrophiesAdapter(Context context,
                               ArrayList<TrophiesResponse.Trophy> data, int layoutId, Picasso imageLoader) {
            super(context, data, layoutId);
            this.imageLoader = imageLoader;
        }

        /**
         * Intentionally empty. All binding happens in setupView.
         */
        protected void bindView(View v) {}
        
        protected void setupView(View v, TrophiesResponse.Trophy item) {
            ImageView img = (ImageView) v.findViewById(R.id.image);
            TextView  text = (TextView) v.findViewById(R.id.text);
            // Fake entries have no logo. They show a red "HELP" tile when showAll is set and a
            // blank grey tile otherwise.
            if(item.isFake()){
                if(item.isShowAll()){
                    img.setImageResource(R.drawable.square_btn_red);
                    text.setText("HELP");
                } else {
                    img.setImageResource(R.drawable.square_btn_grey);
                    text.setText("");
                }
            } else {
                // Only real trophies load a logo, with an animated placeholder shown while it
                // loads.
                imageLoader.load(item.getLogo().getPath()).placeholder(R.drawable.animated_throbber).into(img);
                text.setText("");
            }
        }
    }
}
