/*
 * Builds a confirm dialog whose message and two button labels are string resource ids. On OK it
 * notifies the target fragment through onActivityResult with RESULT_OK. Cancel, a back press or a
 * touch outside only close the dialog, so the target hears nothing in those cases. Callers must
 * set a target fragment before showing it, because OK calls it with no null check.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pl.norroria.hop2shop.R;

public class AcceptDialogFragment extends DialogFragment implements View.OnClickListener {
	
	/**
	 * The two-argument form uses R.string.cancel as the cancel label.
	 */
	public static DialogFragment getInstance(int text, int okButton) {
		return getInstance(text, okButton, R.string.cancel);
	}
	
	public static DialogFragment getInstance(int text, int okButton, int cancelButton) {
        DialogFragment f = new AcceptDialogFragment();
        Bundle args = new Bundle(3);
        args.putInt("text", text);
        args.putInt("okButton", okButton);
        args.putInt("cancelButton", cancelButton);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	// Clears the window's default background so that only the inflated layout's own drawing
    	// shows.
    	w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	View v = inflater.inflate(R.layout.accept_dialog, container, false);

    	v.findViewById(R.id.button_cancel).setOnClickListener(this);
    	v.findViewById(R.id.button_ok).setOnClickListener(this);
    	
    	((Button)v.findViewById(R.id.button_cancel)).setText(getArguments().getInt("cancelButton"));
    	((Button)v.findViewById(R.id.button_ok)).setText(getArguments().getInt("okButton"));
        ((TextView)v.findViewById(R.id.dialog_text)).setText(getArguments().getInt("text"));
        
        return v;
    }

    public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_cancel:
			dismiss();
			break;
		case R.id.button_ok:
			dismiss();
			// No Intent is passed; the target learns of the acceptance only from the request code
			// and RESULT_OK.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
			break;
		}
    }
}
