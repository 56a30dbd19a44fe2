/*
 * Shows a title-less confirm dialog with a message taken from a string resource and OK and cancel
 * buttons, then reports the user's choice to the hosting activity. The activity must implement
 * OnAcceptedListener: onAttach casts it, each button sets the accepted flag and dismisses, and
 * onDismiss passes that flag on. Subclasses can change the background, the OK label and the
 * message through the three protected hooks.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pl.norroria.hop2shop.R;

public class AcceptActivityDialogFragment extends DialogFragment implements View.OnClickListener {
	
	private OnAcceptedListener mListener;
	/**
	 * Only the OK button sets this to true, so a back press or a touch outside the dialog reports
	 * false.
	 */
	private boolean isAcceptedConfirmedByButton=false;
	
	/**
	 * The message resource id is kept in the arguments, so it is still there when the fragment is
	 * recreated.
	 */
	public static DialogFragment getInstance(int msgRes) {
        DialogFragment f = new AcceptActivityDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msgRes", msgRes);
        f.setArguments(args);
        return f;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity without the listener fails here, when the fragment attaches, rather
            // than later when the dialog is dismissed.
            mListener = (OnAcceptedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Window w = getDialog().getWindow();
        // The title can still be removed here because the dialog only gets its content view after
        // onCreateView returns.
        w.requestFeature(Window.FEATURE_NO_TITLE);
    	View v = inflater.inflate(R.layout.regulations_dialog, container, false);

    	setBackground(v);
    	
        TextView text = (TextView) v.findViewById(R.id.dialog_text);
        text.setText(getMessage());
        
        v.findViewById(R.id.button_cancel).setOnClickListener(this);
        Button okButton = (Button) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        okButton.setText(getOkButtonText());
        
        return v;
    }

    protected void setBackground(View v)
    {
    	v.setBackgroundResource(R.drawable.bg_grey_strip);
    }

    protected int getOkButtonText()
    {
    	return R.string.ok;
    }
    
    protected int getMessage()
    {
        // Reads the id stored by getInstance; subclasses may override this to supply a different
        // message.
        return getArguments().getInt("msgRes");
    }
    
    public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_cancel:
			try {
				isAcceptedConfirmedByButton=false;
				dismiss();
			} catch (Exception e) {
			}
			break;
		case R.id.button_ok:
			try {
				isAcceptedConfirmedByButton=true;
				dismiss();
			} catch (Exception e) {
			}
			break;
		}
    }
    
    /**
     * Runs for every dismissal, including the one started by a button, so the listener hears
     * exactly once per dismissal.
     */
    public void onDismiss(DialogInterface dialog) {
    	super.onDismiss(dialog);
    	
    	if (mListener != null)
    		mListener.onComplete(isAcceptedConfirmedByButton);
    }
    
    public interface OnAcceptedListener {
        void onComplete(boolean accepted);
    }
}
