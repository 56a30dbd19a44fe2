/*
 * Shows an image from a URL in a borderless dialog that closes on a tap. On dismissal it tells the
 * target fragment which item was shown by passing its id back. The id and the link travel in the
 * arguments, and the image loads through the application's image loader with an animated
 * placeholder.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.R;

public class ImageFragment extends DialogFragment implements View.OnClickListener {
	
	public static DialogFragment getInstance(long id, String link) {
        DialogFragment f = new ImageFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("link", link);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// The layout's root is cast straight to ImageView below, so image_dialog's root must be an
    	// ImageView.
    	View v = inflater.inflate(R.layout.image_dialog, container, false);
    	
    	String url = getArguments().getString("link");
    	
    	((H2SApp)getActivity().getApplication())
				.getImageLoader()
				.load(url)
				.placeholder(R.drawable.animated_throbber)
				.into((ImageView)v);
        // The listener on the image itself makes any tap on the picture close the dialog.
        v.setOnClickListener(this);
        
        return v;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    	// A screen that goes (e.g. turned) closes its dialog too, and the new screen shows it again.
    	if (getActivity() == null)
    		return;
    	
    	Intent data = new Intent();
		data.putExtra("id", getArguments().getLong("id"));
    	// Every other dismissal, back press included, reports RESULT_OK with the id, so a target
    	// fragment must be set.
    	getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

	public void onClick(View v) {
		dismiss();
	}
}
