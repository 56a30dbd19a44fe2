/*
 * Shows a two-button confirmation dialog whose message and button labels come from string resource
 * ids passed to getInstance and kept in the fragment arguments. onCreateView removes the title and
 * background, inflates dialog_layout and fills in the texts, and both buttons share one click
 * handler. A click reports RESULT_OK or RESULT_CANCELED to the target fragment through
 * onActivityResult with the target request code, then dismisses, so callers must set a target
 * fragment before showing it.
 */
package pl.norroria.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import pl.norroria.hop2shop.R;

public class H2SDialog extends DialogFragment implements OnClickListener {

	/**
	 * The ids go into the arguments Bundle rather than fields so they survive the fragment being
	 * re-created.
	 */
	public static H2SDialog getInstance(int positiveButtonTextID, int negativeButtonTextID, int contentTextId) {
		H2SDialog dialog = new H2SDialog();
		Bundle args = new Bundle();
		args.putInt("positiveButtonTextID", positiveButtonTextID);
		args.putInt("negativeButtonTextID", negativeButtonTextID);
		args.putInt("contentTextId", contentTextId);
		dialog.setArguments(args);
		
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Window window = getDialog().getWindow();
		// requestFeature only works before the dialog content is set, which is why the window is
		// adjusted before any view is returned.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view = inflater.inflate(R.layout.dialog_layout, container, false);
		
		initData(view);

		view.findViewById(R.id.negative_button).setOnClickListener(this);
		view.findViewById(R.id.positive_button).setOnClickListener(this);

		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
		return view;
	}
	
	private void initData(View view){
		((TextView)view.findViewById(R.id.dialog_textview_content)).setText(getActivity().getBaseContext().getString(getArguments().getInt("contentTextId")));
		((TextView)view.findViewById(R.id.positive_button)).setText(getActivity().getBaseContext().getString(getArguments().getInt("positiveButtonTextID")));
		((TextView)view.findViewById(R.id.negative_button)).setText(getActivity().getBaseContext().getString(getArguments().getInt("negativeButtonTextID")));
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		Debug.error("onDismiss");
		super.onDismiss(dialog);
	}

	@Override
	public void onClick(View v) {
		// The hosting activity's own intent is passed as result data; clicks on any other view id
		// do nothing and leave the dialog open.
		switch (v.getId()) {
		case R.id.negative_button:
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
			dismiss();
			break;
			
		case R.id.positive_button:
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
			dismiss();
			break;
		}
	}

}
