/*
 * Shows a spinning image with a message from a string resource as a borderless loading dialog.
 * Both show overloads catch IllegalStateException, which the support library throws when a
 * fragment transaction is committed after the activity has saved its state. A late show therefore
 * only prints a stack trace. Nothing in the dialog dismisses it, so the caller must.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.Debug;

public class LoadingFragment extends DialogFragment {
	
	public static LoadingFragment getInstance(int msg) {
        LoadingFragment f = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt("msg", msg);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.throbbler, container, false);
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        // INFINITE keeps the image rotating for as long as the view is shown.
        rotation.setRepeatCount(Animation.INFINITE);
        v.findViewById(R.id.dialog_image).startAnimation(rotation);
        TextView text = (TextView)v.findViewById(R.id.dialog_text);
        text.setText(getArguments().getInt("msg"));
        return v;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
    	try {
    		super.show(manager, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
    	// Stays 0 when show throws; otherwise it holds whatever super.show returned.
    	int commitId=0;
		try {
			commitId = super.show(transaction, tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
    	return commitId;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	Debug.error("onDismiss");
    	super.onDismiss(dialog);
    }
}
