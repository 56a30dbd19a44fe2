/*
 * Shows one loyalty card in detail and lets the user delete it. The card arrives as a serialized
 * string argument, and onCreate turns it back into a CardsResponse.Card, which then drives the
 * logo, barcode and texts built in onCreateView. Deleting goes through a confirmation dialog whose
 * answer returns through onActivityResult, which calls RemoveCard and leaves the screen on
 * success.
 */
package pl.norroria.hop2shop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.RemoveCard;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.AcceptDialogFragment;
import pl.norroria.hop2shop.views.BarcodeView;

public class CardFragment extends H2SFragment implements View.OnClickListener
{
	private CardsResponse.Card card;
	private Picasso imageLoader;

	/**
	 * The card must already be serialized to a string; onCreate parses it back with strToObj under
	 * the same "card" key.
	 */
	public static H2SFragment getInstance(String card)
	{
		H2SFragment f = new CardFragment();
		Bundle b = new Bundle();
		b.putString("card", card);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// card must be non-null before onCreateView, because setData dereferences it without a
		// check.
		card = strToObj(getArguments().getString("card"), CardsResponse.Card.class);
		imageLoader = app.getImageLoader();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.card_details, container, false);
		connectUIReferences(v);
		setListeners(v);
		setData(v);
		return v;
	}

	private void connectUIReferences(View v)
	{

	}

	private void setListeners(View v)
	{
		v.findViewById(R.id.card_delete).setOnClickListener(this);
		v.findViewById(R.id.cards_back).setOnClickListener(this);
	}

	private void setData(View v)
	{
		// Picasso shows the animated throbber until the big logo loads. The barcode view draws
		// card.getCode() in card.getFormat(), and the same code is also shown as text.
		imageLoader
				.load(card.getBigLogo())
				.placeholder(R.drawable.animated_throbber)
				.into((ImageView) v.findViewById(R.id.card_image));
		((BarcodeView) v.findViewById(R.id.card_code)).setBarcode(
				card.getCode(), card.getFormat());
		((TextView) v.findViewById(R.id.code_text)).setText(card.getCode());
		((TextView) v.findViewById(R.id.card_title)).setText(card.getName());
		((TextView) v.findViewById(R.id.card_description)).setText(card
				.getDescription());
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cards_back:
				getActivity().onBackPressed();
				break;
			case R.id.card_delete:
				deleteCard();
				break;
		}
	}

	private void deleteCard()
	{
		// Any dialog still registered under "accept_dialog" is removed in the same transaction, so
		// a repeated tap does not stack a second copy. addToBackStack lets Back dismiss the
		// dialog.
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getActivity().getSupportFragmentManager()
				.findFragmentByTag("accept_dialog");
		if (prev != null)
		{
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = AcceptDialogFragment.getInstance(
				R.string.card_delete_question, R.string.misc_yes);
		// Targeting this fragment with request code ACCEPT_DIALOG routes the dialog's answer to
		// onActivityResult below.
		newFragment.setTargetFragment(this, ACCEPT_DIALOG);
		newFragment.show(ft, "accept_dialog");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a positive answer to this dialog deletes the card; any other request code or result
		// goes to the superclass. After RemoveCard succeeds the fragment pops itself with
		// onBackPressed, and on error it stays open.
		if (requestCode == ACCEPT_DIALOG
				&& resultCode == Activity.RESULT_OK)
		{
			ApiAsyncTask task = new ApiAsyncTask(app)
			{
				protected void onPostExecute(GenericResponse result)
				{
					removeAsyncTask(this);
					if (!checkResponseForErrors(result))
					{
						getActivity().onBackPressed();
					}
				}
			};
			addAsyncTask(task);
			ApiAsyncTask.execute(task, new ApiMethod[]{new RemoveCard(card.getId())});
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
