/*
 * Asks the user for a line of text below a message. When the button is pressed it closes the
 * dialog and hands the text to LoginActivity's remindPwd, so it only does its work when shown from
 * a LoginActivity. Other dismissals close it without calling anything. onCreateView keeps the
 * EditText in a field for onClick to read.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import pl.norroria.hop2shop.LoginActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.lib.Debug;

public class InputFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Set in onCreateView and read in onClick, which can only run after the view exists.
	 */
	private EditText input;
	
	public static InputFragment getInstance(String msg) {
        InputFragment f = new InputFragment();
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
    	View v = inflater.inflate(R.layout.input_dialog, container, false);
        TextView text = (TextView)v.findViewById(R.id.dialog_text);
        text.setText(getArguments().getString("msg"));
        input = (EditText)v.findViewById(R.id.input);
        v.findViewById(R.id.dialog_button).setOnClickListener(this);
        return v;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    	Debug.error("onDismiss");
    	super.onDismiss(dialog);
    }

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_button:
			// Any exception from dismissing, the cast or remindPwd is dropped, so the button never
			// crashes the screen.
			try {
				dismiss();
				((LoginActivity)getActivity()).remindPwd(input.getText().toString());
			} catch (Exception e) {
			}
			break;
		}
	}
}
