/*
 * Shows the two intro texts from the charity response, with a button that hands the same response
 * object to donateCharityChoose and a back button. The response arrives as a serialized string in
 * the arguments and is rebuilt in onCreate, which has to run before onCreateView fills the texts.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class DonateCharityFragment extends H2SFragment implements View.OnClickListener {
	
	/**
	 * Stores the serialized response under the key that onCreate reads back.
	 */
	public static H2SFragment getInstance(String fundationsResponse) {
		H2SFragment f = new DonateCharityFragment();
		Bundle b = new Bundle();
		b.putString("fundationsResponse", fundationsResponse);
		f.setArguments(b);
		
		return f;
	}
	
	private FundationsResponse fundationsResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fundationsResponse = strToObj(getArguments().getString("fundationsResponse"), FundationsResponse.class);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.donate_charity_layout, container, false);
		
		connectUIReferences(v);
		setListeners(v);
		
		return v;
	}
	
	/**
	 * Only fills the two text views from the response; no view references are kept.
	 */
	private void connectUIReferences(View v) {
		((TextView)v.findViewById(R.id.donate_text1)).setText(fundationsResponse.getText1());
		((TextView)v.findViewById(R.id.donate_text2)).setText(fundationsResponse.getText2());
	}
	
	private void setListeners(View v) {
		v.findViewById(R.id.donate_charity_btn).setOnClickListener(this);
		v.findViewById(R.id.donate_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.donate_back:
				getActivity().onBackPressed();
				break;
			
			case R.id.donate_charity_btn:
				donateCharityChoose(fundationsResponse);
				break;
		}	
	}

}
