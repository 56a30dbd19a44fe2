/*
 * Loads phone rows from the contacts provider through a CursorLoader, copies each into a
 * FriendContact and shows them in an ArrayAdapter whose rows carry name, formatted number and
 * photo. Typing in the search box stores the text and restarts loader 0, whose query then filters
 * by display name. Each finished load clears and refills the adapter, calling onFriendAddedToList
 * for every contact just before adding it. Subclasses supply the title and checkbox behaviour
 * through three abstract hooks.
 */
package pl.norroria.hop2shop.fragments.base;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import pl.norroria.hop2shop.R;

/**
 * The phone contacts list the choose-friends screens share: one row per phone number, filtered by
 * the search box, with name, number and photo. What a row's checkbox and the title do is left to
 * the subclasses.
 */
public abstract class ChooseFriendsBaseFragment extends H2SFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * The ? is bound in onCreateLoader, so the search text goes in as an argument, not as SQL. A %
	 * or _ the user types still acts as a LIKE wildcard.
	 */
	private static final String SELECTION = Phone.DISPLAY_NAME + " LIKE ?";
	/**
	 * The query does the sorting, so the list needs none of its own. Rows of one contact share a
	 * name and so sort together.
	 */
	private static final String SORT = Phone.DISPLAY_NAME + " ASC";
	/**
	 * The column order matches the indexes read in onLoadFinished.
	 */
	private static final String[] PROJECTION = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };

	protected ListView mContactsList;
	/**
	 * Created in onCreateView, so a new view starts with an empty adapter that the next load
	 * fills.
	 */
	protected ArrayAdapter<FriendContact> mCursorAdapter;
	/**
	 * Null until the first edit. onCreateLoader reads it, so it has to be set before
	 * restartLoader, as afterTextChanged does.
	 */
	private String mSearchString;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.invite_friends_layout, container, false);
		mContactsList = (ListView) v.findViewById(R.id.friends_list);
		mCursorAdapter = new ContactsAdapter(getActivity());
		mContactsList.setAdapter(mCursorAdapter);
		setListeners(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initLoader reuses a loader 0 that already exists instead of querying again, and it
		// delivers that loader's last result to this new adapter. The call runs here so that
		// getActivity is ready for the CursorLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	private void setListeners(View v) {
		EditText input = (EditText) v.findViewById(R.id.search_input_friends);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed, to hide the keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchString = s.toString();
				// Every keystroke restarts the query, and the list is rebuilt from scratch when
				// the new result arrives.
				getLoaderManager().restartLoader(0, null, ChooseFriendsBaseFragment.this);
			}
		});
		v.findViewById(R.id.invite_friends_back).setOnClickListener(this);
		v.findViewById(R.id.invite_friends_title).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.invite_friends_back:
				getActivity().onBackPressed();
				break;
			case R.id.invite_friends_title:
				onTitleClicked();
				break;
		}
	}

	protected abstract void onTitleClicked();

	/**
	 * Called for every bound row; the row holds android.R.id.checkbox.
	 */
	protected abstract void setupCheckbox(View v, FriendContact fc);

	/**
	 * Called for each contact put into the list, on every load.
	 */
	protected abstract void onFriendAddedToList(FriendContact fc);

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null or empty search string loads every phone row. Otherwise "an" matches "%an%".
		if (mSearchString != null && !mSearchString.equals("")) {
			return new CursorLoader(getActivity(), Phone.CONTENT_URI, PROJECTION, SELECTION,
					new String[] { "%" + mSearchString + "%" }, SORT);
		}
		return new CursorLoader(getActivity(), Phone.CONTENT_URI, PROJECTION, null, null, SORT);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Notifying is switched off so that clear and each add do not redraw the list. The single
		// notifyDataSetChanged at the end shows the whole result and switches notifying back on.
		mCursorAdapter.setNotifyOnChange(false);
		mCursorAdapter.clear();
		// A null cursor leaves the list empty.
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// Indexes 0 to 2 follow PROJECTION: contact id, name, number.
				FriendContact fc = new FriendContact(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
				onFriendAddedToList(fc);
				mCursorAdapter.add(fc);
			}
		}
		mCursorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The rows were copied out of the cursor, so nothing refers to it.
	}

	/**
	 * Returns null when the contact has no photo; the row then shows the default avatar.
	 */
	private Bitmap getContactPhoto(long contactId) {
		// Called from getView for every row shown, so a photo is opened and decoded on the UI
		// thread each time a row is bound.
		Bitmap ret = null;
		InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
		if (is != null) {
			// decodeStream gives null for data it cannot decode, and that falls back to the avatar
			// just as a missing photo does.
			ret = BitmapFactory.decodeStream(is);
			try {
				// A failed close is ignored, because the bitmap is already decoded.
				is.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}

	private class ContactsAdapter extends ArrayAdapter<FriendContact> {

		public ContactsAdapter(Context context) {
			// getView inflates contact_listitem itself and never calls super.getView.
			super(context, R.layout.contact_listitem);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row still shows the last contact, so the icon, both texts and the
			// checkbox are set again below on every call.
			View view = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.contact_listitem, parent, false);
			FriendContact fc = getItem(position);
			Bitmap contactPhoto = getContactPhoto(fc.contactId);
			if (contactPhoto != null) {
				((ImageView) view.findViewById(android.R.id.icon)).setImageBitmap(contactPhoto);
			} else {
				((ImageView) view.findViewById(android.R.id.icon)).setImageResource(R.drawable.avatar_ico);
			}
			((TextView) view.findViewById(android.R.id.text1)).setText(fc.name);
			((TextView) view.findViewById(android.R.id.text2)).setText(PhoneNumberUtils.formatNumber(fc.number));
			// Runs last, on a row that may have shown another contact, so a subclass has to set
			// the checkbox state each time, not only when ticking it.
			setupCheckbox(view, fc);
			return view;
		}
	}

	/**
	 * One phone number of a contact.
	 */
	public static class FriendContact {

		/**
		 * No setters exist, so a contact keeps the values it was built with from its cursor row.
		 */
		private long contactId;
		private String name;
		private String number;

		public FriendContact(long contactId, String name, String number) {
			this.contactId = contactId;
			this.name = name;
			this.number = number;
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}

		/**
		 * Built from the contact id and number, so the ticks the subclasses keep under it survive
		 * the list being rebuilt by a new search.
		 */
		@Override
		public int hashCode() {
			// The id's two 32-bit halves are xored and then mixed with the number's hash.
			// String.valueOf turns a null number into "null" instead of throwing: id 5 with a null
			// number gives 31 * 5 + 3392903 = 3393058.
			return 31 * (int) (contactId ^ (contactId >>> 32)) + String.valueOf(number).hashCode();
		}
	}

}
