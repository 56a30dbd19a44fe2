/*
 * Shows an HTML string from the fragment arguments in a WebView with a back button. getInstance
 * stores the string under "html" and onCreateView reads it back, so instances must come from
 * getInstance for getArguments to be set.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class HtmlFragment extends H2SFragment implements View.OnClickListener {

	public static H2SFragment getInstance(final String html) {
		H2SFragment fragment = new HtmlFragment();
		Bundle args = new Bundle();
		args.putString("html", html);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_html_layout, container, false);
		connectUIReferences(v);
		setListeners(v);
		WebView webview = (WebView) v.findViewById(R.id.webview);
		// The base URL and history URL are null, so the page is loaded as plain data with the
		// given text/html type.
		webview.loadDataWithBaseURL(null, getArguments().getString("html"), "text/html", "utf8", null);
		return v;
	}

	private void connectUIReferences(final View v) {

	}

	private void setListeners(final View v) {
		v.findViewById(R.id.html_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.html_back:
			// The back button acts like the system back key through the hosting activity.
			getActivity().onBackPressed();
			break;

		default:
			break;
		}

	}

}
