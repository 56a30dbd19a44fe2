package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.GetHTML;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

/**
 * Each of eight buttons opens a page fetched by id CFG1 to CFG8.
 */
public class AboutSystemFragment extends H2SFragment implements View.OnClickListener{
    
    public static H2SFragment getInstance(){
        return new AboutSystemFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.about_system_layout, container, false);

        setListeners(v);
        
        return v;
    }
    
    private void setListeners(View v){
        v.findViewById(R.id.settings_btn_close).setOnClickListener(this);
        v.findViewById(R.id.system1).setOnClickListener(this);
        v.findViewById(R.id.system2).setOnClickListener(this);
        v.findViewById(R.id.system3).setOnClickListener(this);
        v.findViewById(R.id.system4).setOnClickListener(this);
        v.findViewById(R.id.system5).setOnClickListener(this);
        v.findViewById(R.id.system6).setOnClickListener(this);
        v.findViewById(R.id.system7).setOnClickListener(this);
        v.findViewById(R.id.system8).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For the close button, htmlId stays null, so nothing is fetched.
        int index = -1;
        String htmlId = null;
        
        switch(v.getId()){
        case R.id.settings_btn_close:
            getActivity().onBackPressed();
            break;
        case R.id.system1:
            htmlId = "CFG1";
            index = 0;
            break;
        case R.id.system2:
            htmlId = "CFG2";
            index = 1;
            break;
        case R.id.system3:
            htmlId = "CFG3";
            index = 2;
            break;
        case R.id.system4:
            htmlId = "CFG4";
            index = 3;
            break;
        case R.id.system5:
            htmlId = "CFG5";
            index = 4;
            break;
        case R.id.system6:
            htmlId = "CFG6";
            index = 5;
            break;
        case R.id.system7:
            htmlId = "CFG7";
            index = 6;
            break;
        case R.id.system8:
            htmlId = "CFG8";
            index = 7;
            break;
        }
        
        if(htmlId != null){
            getHtml(index, htmlId);
        }
    }
    
    /**
     * Per-fragment cache indexed by button position 0 to 7. A new instance fetches again.
     */
    private String[] html = new String[8];
    
    private void getHtml(final int index, String link){
        // check or download
        if(html[index] != null){
            showHtml(html[index]);
        } else {
            ApiAsyncTask task = new ApiAsyncTask(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    // Unregisters the finished task before its result is handled.
                    removeAsyncTask(this);
                    String text = result.getJustString();
                    // Null or empty text is not cached, so the next tap on that button requests it
                    // again.
                    if(text == null || text.equals("")){
                        checkResponseForErrors(result);
                    } else {
                        html[index] = text;
                        showHtml(text);
                    }
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new GetHTML(link));
        }
    }
    
    private void showHtml(String text){
        ((MainActivity)getActivity()).addFragment(HtmlFragment.getInstance(text));

        // Every display, cached or not, also sends GetHTML("NEW"). Its result is only checked for
        // errors.
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
                String text = result.getJustString();
                if(text == null || text.equals("")){
                    checkResponseForErrors(result);
                }
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetHTML("NEW"));
    }
}
