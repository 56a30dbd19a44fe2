/*
 * Shows the regulations as a scrolling list with cancel and accept buttons, built on
 * AcceptActivityDialogFragment. The lines come from the regulations string array, one list row
 * each. Both buttons send their clicks to this fragment, and the handling is inherited from the
 * base class. The accept button's label comes from getOkButtonText.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.norroria.hop2shop.R;
import pl.norroria.lib.MyBaseAdapter;

public class RegulationsDialog extends AcceptActivityDialogFragment {

    public static DialogFragment getInstance() {
        return new RegulationsDialog();
    }

    @Override
    protected int getOkButtonText() {
        return R.string.accept;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.regulations_dialog2, container, false);
        // The overridden setBackground is applied to the inflated root here.
        setBackground(v);

        String[] regulations = getResources().getStringArray(R.array.regulations);
        // Copied into an ArrayList because RegulationsAdapter's constructor takes that type.
        ArrayList<String> regulationList = new ArrayList<>(Arrays.asList(regulations));

        ((ListView) v.findViewById(R.id.scroll)).setAdapter(new RegulationsAdapter(getActivity(), regulationList));
        // Both buttons use this fragment as their listener, so the inherited onClick tells them
        // apart.
        v.findViewById(R.id.button_cancel).setOnClickListener(this);
        Button okButton = (Button) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        okButton.setText(getOkButtonText());
        return v;
    }

    @Override
    protected int getMessage() {
        return 0;
    }

    @Override
    protected void setBackground(View v) {
        v.setBackgroundResource(R.drawable.bg_grey);
    }

    /**
     * Adapts plain strings to list rows inflated from regulations_listitem.
     */
    public static class RegulationsAdapter extends MyBaseAdapter<String> {

        public RegulationsAdapter(Context context, ArrayList<String> messages) {
            super(context, messages, R.layout.regulations_listitem);
        }

        @Override
        protected void bindView(View newView) {

        }

        @Override
        protected void setupView(View v, String message) {
            ((TextView) v).setText(message);
        }
    }

}
