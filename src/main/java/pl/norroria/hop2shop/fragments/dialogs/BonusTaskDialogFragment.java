/*
 * Shows one bonus task's title, image and text in a borderless dialog that closes on any tap on
 * its content. The task arrives as a string in the arguments. onCreate turns it back into a
 * BonusTaskUnit through the host MainActivity's strToObj, so the fragment must be hosted by a
 * MainActivity. onCreateView then reads the parsed task, and the image loads through the
 * application's image loader with an animated placeholder.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.BonusEventsResponse;

public class BonusTaskDialogFragment extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Filled in onCreate, which runs before onCreateView reads it.
	 */
	private BonusEventsResponse.Task.BonusTaskUnit task;
	
	public static DialogFragment getInstance(String task) {
        DialogFragment f = new BonusTaskDialogFragment();
        Bundle args = new Bundle();
        args.putString("task", task);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Parsed again on every creation, recreation included, from the string kept in the
    	// arguments.
    	task = ((MainActivity)getActivity()).strToObj(getArguments().getString("task"), BonusEventsResponse.Task.BonusTaskUnit.class);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	View v = inflater.inflate(R.layout.trophy_info_dialog, container, false);
        
        ((TextView)v.findViewById(R.id.text1)).setText(task.getTitle());
        ((H2SApp)getActivity().getApplication())
        		.getImageLoader()
        		.load(task.getImage())
        		.placeholder(R.drawable.animated_throbber)
        		.into((ImageView)v.findViewById(R.id.image));
        ((TextView)v.findViewById(R.id.text2)).setText(task.getText());

        // The listener is on the root view, so a tap anywhere on the content closes the dialog.
        v.setOnClickListener(this);
                
        return v;
    }
    
    public void onClick(View v) {
    	dismiss();
    }
}
