/*
 * Lets the user send a typed number of points to a friend identified by the number argument, with
 * the name argument shown on screen. A text watcher keeps the typed value between 0 and the
 * balance in playerPoints. The donate button sends the typed text in a SupportFriend API call; on
 * a response without errors the amount is taken off playerPoints, written back to the app's player
 * data, and the confirmation view appears, which leads to the donation history.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.SupportFriend;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class DonatePointsToFriend2Fragment extends H2SFragment implements View.OnClickListener {
	
	public static H2SFragment getInstance(String name, String number) {
		H2SFragment f = new DonatePointsToFriend2Fragment();
		Bundle b = new Bundle();
		b.putString("number", number);
		b.putString("name", name);
		f.setArguments(b);
		
		return f;
	}
	
	private String number;
	private String name;
	private EditText points;
	private View infoOk;
	/**
	 * Balance read in onCreate, lowered by each donation made here, and used as the upper bound
	 * for the amount typed.
	 */
	private int playerPoints;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		number = getArguments().getString("number");
		name = getArguments().getString("name");
		playerPoints = app.getPlayerData().getPoints();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.donate_to_friends2_layout, container, false);
		
		connectUIReferences(v);
		setListeners(v);
		
		((TextView)v.findViewById(R.id.name)).setText(name);
		
		return v;
	}
	
	private void connectUIReferences(View v) {
		points = (EditText)v.findViewById(R.id.points);
		infoOk = v.findViewById(R.id.donate2_ok);
	}
	
	private void setListeners(View v) {
		infoOk.setOnClickListener(this);
		v.findViewById(R.id.donate2_btn).setOnClickListener(this);
		v.findViewById(R.id.donate_back).setOnClickListener(this);
		points.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// nie używane celowo
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// nie używane celowo
			}
			
			// Clamps the text after each edit: with a balance of 120, typing 150 becomes 120 and
			// -5 becomes 0. Editing s here runs this callback again, but the new value is in range
			// so the second pass changes nothing. Empty or non-numeric text fails to parse and is
			// left as typed.
			@Override
			public void afterTextChanged(Editable s) {
				int typedPoints;
				try{
					typedPoints = Integer.parseInt(s.toString());
					if(typedPoints < 0) {
						s.clear();
						s.append('0');
					} else if(typedPoints > playerPoints) {
						s.clear();
						s.append(String.valueOf(playerPoints));
					}
				}catch(NumberFormatException e){
					// do nothing
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.donate_back:
				getActivity().onBackPressed();
				break;
			
			case R.id.donate2_btn:
				final String pointsStr = points.getText().toString();
				int parsedPoints;
				// An empty or non-numeric field ends the case here, so no request is sent.
				try{
					parsedPoints = Integer.parseInt(points.getText().toString());
				} catch (NumberFormatException e){
					break;
				}
				// Copied to a final local so the anonymous task can read it after the click
				// returns.
				final int pointsInt = parsedPoints;
				if(pointsStr!=null && !pointsStr.equals("")) {
					ApiAsyncTask task = new ApiAsyncTask(app){
						@Override
						protected void onPostExecute(GenericResponse result) {
							removeAsyncTask(this);
							if(!checkResponseForErrors(result)) {
								// Both the local and the app's stored balance drop, so the text
								// watcher now clamps to the new limit.
								playerPoints -= pointsInt;
								app.getPlayerData().setPoints(playerPoints);
								infoOk.setVisibility(View.VISIBLE);
							}
						}
						
					};
					addAsyncTask(task);
					
					// The request carries the raw text while the balance drops by the parsed
					// value; since parsing succeeded, both stand for the same number.
					ApiAsyncTask.execute(task, new ApiMethod[]{new SupportFriend(pointsStr, number)});
				}
				break;
			
			case R.id.donate2_ok:
				gotoFragmentHistory(PointsFragment.DONATE_HISTORY_TAG);
				break;
		}	
	}

}
