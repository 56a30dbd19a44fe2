/*
 * An InfoFragment whose message, the troubleshooting text, is put under the "msg" argument.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.dialogs.InfoFragment;

/**
 * Help dialog from the settings: an InfoFragment with the troubleshooting text.
 */
public class TroubleshootFragment extends InfoFragment {

	public static TroubleshootFragment getInstance() {
		TroubleshootFragment f = new TroubleshootFragment();
		// An empty Bundle is required, because onCreate writes into getArguments and would throw
		// on null.
		f.setArguments(new Bundle());
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filled here rather than in getInstance, because getString needs the fragment attached to
		// a context.
		getArguments().putString("msg", getString(R.string.troubleshoot_text));
	}

}
