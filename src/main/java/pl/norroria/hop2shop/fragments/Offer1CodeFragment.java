/*
 * Shows an offer that was passed in as a serialized string, with one barcode for the offer's code
 * and a second for the customer's id. onCreate rebuilds the Offer from the "offer" argument, and
 * onCreateView fills the layout from it through setData. The argument must therefore be present
 * before the view is created, which getInstance ensures.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.BarcodeView;

public class Offer1CodeFragment extends H2SFragment implements OnClickListener {

	public static H2SFragment getInstance(String offer) {

		// The arguments carry the offer as a string, which strToObj turns back into an Offer in
		// onCreate.
		H2SFragment f = new Offer1CodeFragment();

		Bundle args = new Bundle();

		args.putString("offer", offer);
		f.setArguments(args);

		return f;
	}

	private Offer offer;

	private Picasso imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the same "offer" key that getInstance wrote. getArguments is non-null only when
		// the fragment was built through getInstance.
		offer = strToObj(getArguments().getString("offer"), Offer.class);

		imageLoader = app.getImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lookbook_offer1code2_layout,
				container, false);

		connectUIReferences(v);
		setListeners(v);
		setData(v);

		return v;
	}

	private void connectUIReferences(View v) {

	}

	private void setListeners(View v) {
		v.findViewById(R.id.offer_back).setOnClickListener(this);
	}

	/**
	 * Both barcodes are drawn as CODE128, each with its code also printed as text. The second
	 * block's label is always the client-id string resource.
	 */
	private void setData(View v) {
		((TextView) v.findViewById(R.id.offer_title)).setText(offer.getTitle());
		((TextView) v.findViewById(R.id.offer_code1_text1)).setText(offer
				.getInfo1());
		((TextView) v.findViewById(R.id.offer_code1_text2)).setText(offer
				.getCondition1());
		((BarcodeView) v.findViewById(R.id.offer_code1)).setBarcode(
				offer.getCode1(), "CODE128");
		((TextView) v.findViewById(R.id.offer_code1_string)).setText(offer
				.getCode1());

		((TextView) v.findViewById(R.id.offer_code2_text1))
				.setText(getString(R.string.client_id));
		// The second code is the client id when one is set. When the client id is null or empty,
		// the player id is encoded and shown instead.
		if (!TextUtils.isEmpty(offer.getClientId())) {
			((BarcodeView) v.findViewById(R.id.offer_code2)).setBarcode(
					offer.getClientId(), "CODE128");
			((TextView) v.findViewById(R.id.offer_code2_string)).setText(offer
					.getClientId());
		} else {
			((BarcodeView) v.findViewById(R.id.offer_code2)).setBarcode(
					offer.getPlayerId(), "CODE128");
			((TextView) v.findViewById(R.id.offer_code2_string)).setText(offer
					.getPlayerId());
		}

		((TextView) v.findViewById(R.id.offer_text1))
				.setText(offer.getDisclaimer());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offer_back:
			getActivity().onBackPressed();
			break;
		}
	}
}
