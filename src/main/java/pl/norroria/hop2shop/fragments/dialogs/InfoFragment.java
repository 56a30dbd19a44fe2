/*
 * Shows a text message with a single button. The button, or any other dismissal, closes the
 * dialog, and the target fragment, if one is set, gets RESULT_OK with no data. getInstance returns
 * the concrete type, so callers can set a target before showing it.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.Debug;

public class InfoFragment extends DialogFragment implements View.OnClickListener {
	
	public static InfoFragment getInstance(String msg) {
        InfoFragment f = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	View v = inflater.inflate(R.layout.info_dialog, container, false);
        TextView text = (TextView)v.findViewById(R.id.dialog_text);
        text.setText(getArguments().getString("msg"));
        v.findViewById(R.id.dialog_button).setOnClickListener(this);
        return v;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	Debug.error("onDismiss");
    	super.onDismiss(dialog);
    	
    	// The null check lets this dialog be shown with no target at all.
    	if (getTargetFragment() != null)
    		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
    }

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_button:
			// Any exception thrown while dismissing is dropped, so a failed close leaves the
			// dialog showing without a crash.
			try {
				dismiss();
			} catch (Exception e) {
			}
			break;
		}
	}
}
