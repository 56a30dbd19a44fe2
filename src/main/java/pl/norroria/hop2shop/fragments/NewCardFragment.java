/*
 * Lets the user add a card by typing or scanning its number, then sends it to the server with a
 * barcode format chosen from the number's length. An optional "cardName" argument pre-fills the
 * name and disables editing it. The scan button starts a capture activity whose result fills the
 * number field. The add button checks both fields, runs the AddCard request and goes back once the
 * request succeeds.
 */
package pl.norroria.hop2shop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddCard;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class NewCardFragment extends H2SFragment implements OnClickListener {

	public static H2SFragment getInstance() {
		return new NewCardFragment();
	}

	public static H2SFragment getInstance(Bundle args) {
		H2SFragment f = new NewCardFragment();
		f.setArguments(args);
		return f;
	}

	private EditText cardName;
	private EditText cardNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.new_card_layout, container, false);

		connectUIReferences(v);
		setListeners(v);

		Bundle args = getArguments();
		if (args != null) {
			// When a name is passed in it becomes fixed: the field is filled and disabled, so only
			// the number can be entered.
			String cardNameStr = args.getString("cardName", null);

			if (cardNameStr != null) {
				cardName.setText(cardNameStr);
				cardName.setEnabled(false);
			}
		}

		return v;
	}

	private void connectUIReferences(View v) {
		cardName = (EditText) v.findViewById(R.id.card_name);
		cardNumber = (EditText) v.findViewById(R.id.card_number);
	}

	private void setListeners(View v) {
		v.findViewById(R.id.new_card_back).setOnClickListener(this);
		v.findViewById(R.id.scan).setOnClickListener(this);
		v.findViewById(R.id.new_card).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_card_back:
			getActivity().onBackPressed();
			break;
		case R.id.scan:
			scanCode();
			break;
		case R.id.new_card:
			newCard();
			break;
		}
	}

	@Override
	protected void scanCode() {
		Intent i = new Intent(getActivity(), CaptureActivity.class);
		// Uses a custom scan action. The scan result comes back to onActivityResult under
		// SCAN_REQUEST_CODE_NEW_CARD.
		i.setAction("com.google.zxing.client.android.SCAN_DOZ");

		startActivityForResult(i, SCAN_REQUEST_CODE_NEW_CARD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCAN_REQUEST_CODE_NEW_CARD) {
			if (resultCode == Activity.RESULT_OK) {
				// Only a successful result is read, so a cancelled scan leaves the number field
				// unchanged.
				String code = data.getStringExtra("SCAN_RESULT");

				cardNumber.setText(code);
			}
		} else {
			// Other request codes are passed up to the base fragment.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void newCard() {
		String name = cardName.getText().toString();
		String code = cardNumber.getText().toString();

		// Both fields must be non-empty. Otherwise an info dialog is shown and nothing is sent.
		if (!name.isEmpty() && !code.isEmpty()) {

			// The format follows only the character count: 8 gives EAN8, 12 gives UPC-A and 13
			// gives EAN13. Any other length sends the literal text "null".
			String format = "null";
			
			if(code.length() == 8) {
				format = "EAN8";
			} else if(code.length() == 12) {
				format = "UPC-A";
			} else if(code.length() == 13) {
				format = "EAN13";
			}
			
			ApiAsyncTask task = new ApiAsyncTask(app) {

				@Override
				protected void onPostExecute(GenericResponse result) {
					removeAsyncTask(this);

					// On success the screen closes by going back. Errors are left to
					// checkResponseForErrors.
					if (!checkResponseForErrors(result)) {
						getActivity().onBackPressed();
					}
				}
			};
			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[] { new AddCard(name, code, format) });

		} else {
			showInfoDialog(getString(R.string.card_not_filled));
		}
	}
}
