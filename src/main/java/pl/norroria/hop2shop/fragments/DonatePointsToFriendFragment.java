/*
 * Shows the explanation screen for giving points and routes its two buttons. Back goes through the
 * activity, and the other button pushes ChooseFriendToGivePointsFragment through
 * MainActivity.addFragment.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

/**
 * First step of giving points to a friend: explains it and goes on to choosing the friend.
 */
public class DonatePointsToFriendFragment extends H2SFragment implements View.OnClickListener {
	
	/**
	 * The prize the callers pass carries nothing this step shows, so it is not kept.
	 */
	public static H2SFragment getInstance(String prize) {
		// Every call returns a fresh fragment with no arguments set.
		return new DonatePointsToFriendFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.donate_to_friends_layout, container, false);
		
		v.findViewById(R.id.donate_friends_btn).setOnClickListener(this);
		v.findViewById(R.id.donate_back).setOnClickListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.donate_back:
				// Goes through the activity's own back handling, so it acts like the system back
				// key.
				getActivity().onBackPressed();
				break;
			
			// The host is cast to MainActivity, so this branch only works when the fragment sits
			// in that activity.
			case R.id.donate_friends_btn:
				((MainActivity) getActivity()).addFragment(ChooseFriendToGivePointsFragment.getInstance());
				break;
		}	
	}

}
