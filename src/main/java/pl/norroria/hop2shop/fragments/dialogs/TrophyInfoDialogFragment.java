/*
 * Shows a trophy's name, logo and description in a borderless, transparent dialog that closes on
 * any tap. The trophy arrives as a string argument under "trophy". MainActivity.strToObj parses it
 * in onCreate, and onCreateView then fills the layout from it.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;

public class TrophyInfoDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Parsed in onCreate and read in onCreateView. onCreate runs first in the fragment lifecycle,
     * so the field is set in time.
     */
    private TrophiesResponse.Trophy trophy;

    public static DialogFragment getInstance(String trophy) {
        DialogFragment df = new TrophyInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("trophy", trophy);
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be a MainActivity and the argument to parse as a Trophy.
        trophy = ((MainActivity) getActivity()).strToObj(getArguments().getString("trophy"), TrophiesResponse.Trophy.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.trophy_info_dialog, container, false);
        ((TextView) v.findViewById(R.id.text1)).setText(trophy.getName());
        ((H2SApp) getActivity().getApplication()).getImageLoader().load(trophy.getLogo().getPath()).placeholder(R.drawable.animated_throbber).into(((ImageView) v.findViewById(R.id.image)));
        ((TextView) v.findViewById(R.id.text2)).setText(trophy.getText());
        // The listener is on the root view, so a tap anywhere in the dialog closes it.
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
