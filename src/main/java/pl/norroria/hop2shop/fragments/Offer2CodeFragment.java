/*
 * Shows an offer with a partner logo, two EAN13 barcodes and its validity period, built from an
 * Offer passed in as a serialized string. onCreate rebuilds the offer and takes the app's Picasso
 * loader, and setData then fills every view from them. Both must therefore be set before
 * onCreateView runs.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.BarcodeView;

public class Offer2CodeFragment extends H2SFragment implements OnClickListener {

	public static H2SFragment getInstance(String offer) {

		H2SFragment f = new Offer2CodeFragment();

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
		View v = inflater.inflate(R.layout.lookbook_offer2code2_layout,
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
	 * Here both codes use EAN13 and each has its own info and condition texts. The footer puts the
	 * from and to dates into a single string resource, with the disclaimer on a second line.
	 */
	private void setData(View v) {

		// The logo address is read from the offer's extras under "partnerLogo" and cast to String.
		// The animated throbber shows until Picasso has loaded the image.
		imageLoader.load((String) offer.getExtras().get("partnerLogo"))
				.placeholder(R.drawable.animated_throbber)
				.into((ImageView) v.findViewById(R.id.offer_image));

		((TextView) v.findViewById(R.id.offer_title)).setText(offer.getTitle());
		((TextView) v.findViewById(R.id.offer_code1_text1)).setText(offer
				.getInfo1());
		((TextView) v.findViewById(R.id.offer_code1_text2)).setText(offer
				.getCondition1());
		((BarcodeView) v.findViewById(R.id.offer_code1)).setBarcode(
				offer.getCode1(), "EAN13");
		((TextView) v.findViewById(R.id.offer_code1_string)).setText(offer
				.getCode1());

		((TextView) v.findViewById(R.id.offer_code2_text1)).setText(offer
				.getInfo2());
		((TextView) v.findViewById(R.id.offer_code2_text2)).setText(offer
				.getCondition2());
		((BarcodeView) v.findViewById(R.id.offer_code2)).setBarcode(
				offer.getCode2(), "EAN13");
		((TextView) v.findViewById(R.id.offer_code2_string)).setText(offer
				.getCode2());

		((TextView) v.findViewById(R.id.offer_text1)).setText(getString(
				R.string.offer2code_valid_from_to, offer.getDateFrom(),
				offer.getDateTo()));
		((TextView) v.findViewById(R.id.offer_text2)).setText(offer
				.getDisclaimer());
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
