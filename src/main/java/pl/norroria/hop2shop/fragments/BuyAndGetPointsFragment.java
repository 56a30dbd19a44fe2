/*
 * Shows the buy-and-get-points screen with a back button and a link-card button. Tapping the link
 * card first asks the API for the user's phone through MyPhone, and only then passes the tapped
 * view on to the inherited onButtonClickListener, with the phone data carried in the view's tag.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.MyPhone;
import pl.norroria.hop2shop.api.responseobjects.MyPhoneResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class BuyAndGetPointsFragment extends H2SFragment implements View.OnClickListener {


	public static H2SFragment getInstance() {
		return new BuyAndGetPointsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.buy_and_get_points_layout, container, false);
		connectUIReferences(v);
		setListeners(v);
		return v;
	}

	private void connectUIReferences(View v) {

	}

	private void setListeners(View v) {
		v.findViewById(R.id.buy_and_get_link_card).setOnClickListener(this);
		v.findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				getActivity().onBackPressed();
				break;
			case R.id.buy_and_get_link_card:
				checkPhone(v);
				break;
		}
	}

	/**
	 * The tapped view is captured by the task and reused to carry the result. On success its
	 * view_extra_key tag holds a Bundle with "confirmed" and "phone" for the listener to read.
	 * When checkResponseForErrors reports an error, nothing is forwarded.
	 */
	private void checkPhone(View v) {
		ApiAsyncTask task = new ApiAsyncTask(app) {
			protected void onPostExecute(GenericResponse result) {
				// The task is untracked before its result is handled, whether or not the call
				// failed.
				removeAsyncTask(this);
				if (!checkResponseForErrors(result)) {
					MyPhoneResponse r = (MyPhoneResponse) result;
					Bundle extra = new Bundle();
					extra.putBoolean("confirmed", r.isConfirmed());
					extra.putString("phone", r.getPhone());
					v.setTag(R.id.view_extra_key, extra);
					onButtonClickListener.onClick(v);
				}
			}
		};
		addAsyncTask(task);
		ApiAsyncTask.execute(task, new ApiMethod[]{new MyPhone()});
	}
}
