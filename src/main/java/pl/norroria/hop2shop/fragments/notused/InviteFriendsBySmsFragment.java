/*
 * Shows the phone numbers from the device contacts in a searchable list with one checkbox per
 * number, and texts a preset message to every checked number. A CursorLoader queries the contacts
 * provider and is restarted on each change of the search text. MyCursorAdapter binds each row and
 * copies checkbox changes into checkedContacts, a map from phone row id to number that is not
 * cleared when the filter changes. Tapping the title view sends the SMS to every entry in that map
 * and reports each number to the API, and a receiver turns the first send report it gets into a
 * dialog. The icon view toggles every row in the current result.
 */
package pl.norroria.hop2shop.fragments.notused;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.MakeFriendOutOfHop;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

/**
 * Acts as its own click, item click and loader callback listener, so the header views, the
 * ListView and the LoaderManager all call back into this one instance.
 */
@SuppressLint("InlinedApi")
public class InviteFriendsBySmsFragment extends H2SFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private final static String TAG = "InviteFriendsFragment";
    // A content URI for the phone number rows of the contacts
    private final static Uri URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    // Broadcast action fired when an SMS part has been sent
    private static final String SENT_ACTION = "SENT_ACTION";
    /**
     * The bound value is wrapped in % by onCreateLoader, so typing "an" binds "%an%" and keeps
     * rows whose display name contains "an" anywhere.
     */
    private final static String SELECTION = Contacts.DISPLAY_NAME + " LIKE ?";
    private static final String SORT = Contacts.DISPLAY_NAME + " ASC";
    // Column indexes in PROJECTION
    private static final int CONTACT_ID_INDEX = 4;
    private static final int CONTACT_KEY_INDEX = 1;
    private static final int CONTACT_NAME = 2;
    private static final int CONTACT_PHONE_NUMBER = 3;
    /**
     * Paired by position with TO_IDS, name to text1 and number to text2, though bindView sets both
     * texts itself without calling the superclass.
     */
    private static final String[] FROM_COLUMNS = {
            Contacts.DISPLAY_NAME,
            Phone.NUMBER
    };
    /**
     * This integer array contains the IDs of the View objects in the main ListView that are to be populated.
     */
    private static final int[] TO_IDS = {
            android.R.id.text1,
            android.R.id.text2
    };
    /**
     * The column order must match the index constants and the raw index 0 used in
     * bindView and checkAll. Column 0 is the phone row's own id, which keys the selection; the
     * contact's id, for its photo and lookup URI, is column 4.
     */
    @SuppressLint("InlinedApi")
    private static final String[] PROJECTION =
            {
                    Contacts._ID,
                    Contacts.LOOKUP_KEY,
                    Contacts.DISPLAY_NAME,
                    Phone.NUMBER,
                    Phone.CONTACT_ID

            };
    private Map<Long, String> sentContacts;
    // Waits for the report of the last send; registered on the activity until that report or onDestroy
    private BroadcastReceiver sentReceiver;
    // The contact's _ID value
    private long mContactId;
    // The contact's LOOKUP_KEY
    private String mContactKey;
    // A content URI for the selected contact
    private Uri mContactUri;
    // An adapter that binds the result Cursor to the ListView
    private SimpleCursorAdapter mCursorAdapter;
    // Handle to the ListView control
    private ListView mContactsList;
    /**
     * Current search text, where null or empty means no filter. It is read only inside
     * onCreateLoader, so it must be set before the loader restarts.
     */
    private String mSearchString;
    /**
     * Starts as a one-element array holding null, and onCreateLoader overwrites element 0 before
     * each filtered query.
     */
    private String[] mSelectionArgs = {mSearchString};

    /**
     * Selected numbers, keyed by the phone row id from column 0. Numbers checked under an earlier
     * filter stay here and are still sent even when the current list doesn't show them.
     */
    private Map<Long, String> checkedContacts = new HashMap<>();
    private String smsText;

    /**
     * Puts the message into the arguments, where onCreate reads it back under the same "smsText"
     * key.
     */
    public static H2SFragment getInstance(String smsText) {
        H2SFragment ret = new InviteFriendsBySmsFragment();
        Bundle args = new Bundle();
        args.putString("smsText", smsText);
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsText = getArguments().getString("smsText");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.invite_friends_layout, container, false);
        connectUIReferences(ret);
        setListeners(ret);
        return ret;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The adapter starts with no cursor, so rows appear only once onLoadFinished swaps in the
        // query result. Loader id 0 is the same id that afterTextChanged restarts.
        super.onActivityCreated(savedInstanceState);
        // Gets a CursorAdapter
        mCursorAdapter = new MyCursorAdapter(getActivity(), R.layout.contact_listitem, null, FROM_COLUMNS, TO_IDS, 0);
        // Sets the adapter for the ListView
        mContactsList.setAdapter(mCursorAdapter);
        // Initializes the loader

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A report that never came, or comes after this screen is gone, would leave the receiver
        // on the activity and show its dialog from a detached fragment.
        if (sentReceiver != null) {
            getActivity().unregisterReceiver(sentReceiver);
            sentReceiver = null;
        }
    }

    private void connectUIReferences(View v) {
        mContactsList = (ListView) v.findViewById(R.id.friends_list);
    }

    /**
     * Wires the search box, the three header views and the list to this fragment. mContactsList
     * must already be set, which holds because onCreateView calls connectUIReferences first.
     */
    private void setListeners(View v) {
        EditText input = (EditText) v.findViewById(R.id.search_input_friends);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Filtering already follows every text change, so the search key only hides the
                // keyboard and is consumed. Other editor actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, reruns the query, and an empty string
                // makes onCreateLoader drop the filter.
                mSearchString = editable.toString();
                getLoaderManager().restartLoader(0, null, InviteFriendsBySmsFragment.this);
            }
        });
        v.findViewById(R.id.invite_friends_back).setOnClickListener(this);
        v.findViewById(R.id.all_icon).setOnClickListener(this);
        v.findViewById(R.id.invite_friends_title).setOnClickListener(this);
        mContactsList.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Back leaves through the activity, the title sends the messages and the all icon toggles
        // the selection. Any other id is ignored.
        switch (view.getId()) {
            case R.id.invite_friends_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.invite_friends_title: {
                sendSMS();
                break;
            }
            case R.id.all_icon: {
                checkAll();
                break;
            }
        }
    }

    /**
     * Records the tapped row's contact id from column 4 and its lookup key from column 1, and
     * joins them into a lookup URI. The checkbox selection is not touched here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Get the Cursor
        Cursor cursor = ((CursorAdapter) adapterView.getAdapter()).getCursor();
        // Move to the selected contact
        cursor.moveToPosition(position);
        // Get the _ID value
        mContactId = cursor.getLong(CONTACT_ID_INDEX);
        // Get the selected LOOKUP KEY
        mContactKey = cursor.getString(CONTACT_KEY_INDEX);
        // Create the contact's content Uri
        mContactUri = ContactsContract.Contacts.getLookupUri(mContactId, mContactKey);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Builds the query, filtered by the search string if one is set
        CursorLoader ret;
        // Null and empty both give an unfiltered query over all phone rows.
        if (mSearchString != null && !mSearchString.equals("")) {
            mSelectionArgs[0] = "%" + mSearchString + "%";
            ret = new CursorLoader(
                    getActivity(),
                    URI,
                    PROJECTION,
                    SELECTION,
                    mSelectionArgs,
                    SORT
            );
        } else {
            ret = new CursorLoader(
                    getActivity(),
                    URI,
                    PROJECTION,
                    null,
                    null,
                    SORT
            );
        }

        return ret;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Put the result Cursor in the adapter for the ListView
        mCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Delete the reference to the existing Cursor
        mCursorAdapter.swapCursor(null);
    }

    /**
     * Returns the decoded photo of the contact with the given contact id, or null when the
     * provider has none. The stream is closed after decoding, and an error on close is ignored.
     */
    private Bitmap getContactPhoto(long contactID) {
        Bitmap ret = null;
        InputStream is =
                ContactsContract.Contacts.openContactPhotoInputStream(getActivity().getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID));
        if (is != null) {
            ret = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return ret;
    }

    /**
     * Toggles only the rows in the current result. The first pass asks whether any of them is
     * checked. If none is, the second pass checks them all; otherwise it unchecks them all. With
     * three rows and one checked, all three end up unchecked, and pressing again checks all three.
     */
    private void checkAll() {
        Boolean isNoneMarked = true;
        Cursor cursor = mCursorAdapter.getCursor();
        // Before the loader has delivered there are no rows to mark.
        if (cursor == null) {
            return;
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Column 0 is the phone row id, the same key that bindView tags each checkbox with.
            String checked = checkedContacts.get(cursor.getLong(0));
            if (checked != null) {
                isNoneMarked = false;
            }
            cursor.moveToNext();
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            String phone = cursor.getString(CONTACT_PHONE_NUMBER);
            if (isNoneMarked) {
                checkedContacts.put(id, phone);
            } else {
                checkedContacts.remove(id);
            }
            cursor.moveToNext();
        }
        // Redrawing the rows makes bindView set every checkbox from the updated map.
        mCursorAdapter.notifyDataSetChanged();
    }

    private void sendSMS() {
        if (checkedContacts.values().isEmpty()) {
            showInfoDialog(getString(R.string.friends_invited_no_selected));
        } else {
            // One PendingIntent serves every part and every recipient, so each sent part fires the
            // same SENT_ACTION broadcast.
            PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(SENT_ACTION), 0);
            // The reports of all sends share SENT_ACTION, so one receiver serves them: one still
            // waiting from an earlier send is replaced.
            if (sentReceiver != null) {
                getActivity().unregisterReceiver(sentReceiver);
            }
            sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver removes itself on the first report it gets, so only that
                    // report's result code picks the dialog, and later reports find no receiver.
                    context.unregisterReceiver(this);
                    sentReceiver = null;
                    // RESULT_OK shows the success dialog; any other code shows the error dialog.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK: {
                            showInfoDialog(getString(R.string.friends_invited));
                            break;
                        }
                        default: {
                            showInfoDialog(getString(R.string.friends_invited_error));
                            break;
                        }
                    }
                }
            };
            getActivity().registerReceiver(sentReceiver, new IntentFilter(SENT_ACTION));
            SmsManager smsManager = SmsManager.getDefault();
            // One message goes to each selected phone row, in the map's own iteration order, so a
            // number stored under two row ids is texted twice.
            for (String phone : checkedContacts.values()) {
                Debug.debug("sending sms to " + phone + ": " + smsText);
                // The text is split into parts that each fit one SMS. The intent list gets one
                // entry per part because sendMultipartTextMessage pairs parts and intents by
                // index.
                ArrayList<String> parts = smsManager.divideMessage(smsText);
                ArrayList<PendingIntent> pis = new ArrayList<>(parts.size());
                for (String part : parts) {
                    pis.add(sentPI);
                }
                smsManager.sendMultipartTextMessage(phone, null, parts, pis, null);
                // The number is reported as soon as its send is queued, not after its SENT_ACTION
                // report arrives.
                reportFriendInvited(phone);
            }
            // The toast shows at once, while the outcome arrives later through the receiver's
            // dialog.
            Toast.makeText(getActivity(), R.string.friends_invited_sending, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs MakeFriendOutOfHop for the number on an ApiAsyncTask that is tracked through
     * addAsyncTask and released by removeAsyncTask when it finishes. The response itself is not
     * examined.
     */
    private void reportFriendInvited(String phone) {
        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);
            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new ApiMethod[]{new MakeFriendOutOfHop(phone)});
    }

    /**
     * Binds one phone row per list item and keeps checkedContacts in step with the checkboxes.
     */
    private class MyCursorAdapter extends SimpleCursorAdapter implements CompoundButton.OnCheckedChangeListener {

        public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The row id and number come from the cursor position being bound. The photo is looked
            // up by the contact id in column 4, so every number of one contact shows the same
            // picture, or the default avatar when there is none.
            long rowId = cursor.getLong(0);
            Bitmap contactPhoto = getContactPhoto(cursor.getLong(CONTACT_ID_INDEX));
            String phone = cursor.getString(CONTACT_PHONE_NUMBER);
            if (contactPhoto != null) {
                ((ImageView) view.findViewById(android.R.id.icon)).setImageBitmap(contactPhoto);
            } else {
                ((ImageView) view.findViewById(android.R.id.icon)).setImageResource(R.drawable.avatar_ico);
            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(CONTACT_NAME));
            ((TextView) view.findViewById(android.R.id.text2)).setText(PhoneNumberUtils.formatNumber(phone));
            CheckBox cb = (CheckBox) view.findViewById(android.R.id.checkbox);
            // List items are reused for other rows, so the checkbox carries the id and number of
            // the row it shows now, and onCheckedChanged reads them back from this tag.
            cb.setTag(new Object[]{rowId, phone});
            // A row counts as checked only while checkedContacts has an entry for its row id.
            Boolean checked = checkedContacts.get(rowId) != null;
            Log.e(TAG, "id: " + rowId + " checked = " + checked);
            // Detach the listener so restoring the state doesn't alter the selection
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(checked);
            cb.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Checking stores the number under the tagged row id. Unchecking removes that id's
            // entry, which sendSMS then skips.
            if (checked) {
                long rowId = (Long) ((Object[]) compoundButton.getTag())[0];
                String phone = (String) ((Object[]) compoundButton.getTag())[1];
                checkedContacts.put(rowId, phone);
            } else {
                long rowId = (Long) ((Object[]) compoundButton.getTag())[0];
                checkedContacts.remove(rowId);
            }
        }
    }

}
