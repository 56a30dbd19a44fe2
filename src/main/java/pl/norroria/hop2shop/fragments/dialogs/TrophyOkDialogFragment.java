/*
 * Reuses the trophy-info layout to show a fixed "award in progress" message from string resources,
 * with the details text restyled as a grey box with pink text. It takes no arguments, and a tap
 * anywhere on the dialog dismisses it.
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
import android.widget.TextView;

import pl.norroria.hop2shop.R;

public class TrophyOkDialogFragment extends DialogFragment implements View.OnClickListener {

    public static DialogFragment getInstance() {
        return new TrophyOkDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Same layout as TrophyInfoDialogFragment. The image view is not set, so it keeps whatever
        // the layout defines.
        View v = inflater.inflate(R.layout.trophy_info_dialog, container, false);
        ((TextView) v.findViewById(R.id.text1)).setText(R.string.award_in_progress);
        TextView details = ((TextView) v.findViewById(R.id.text2));
        details.setText(R.string.award_in_progress_details);
        details.setBackgroundResource(R.drawable.log_grey2_btn);
        // Applied after setText, so the text appearance sets the pink style on the existing text.
        details.setTextAppearance(getActivity(), R.style.TextAppearance_Pink);
        // The padding comes after setBackgroundResource, which can replace padding with the
        // drawable's own. The values are raw pixels, not dp.
        details.setPadding(10, 10, 10, 10);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Any tap on the root view closes the dialog.
        dismiss();
    }
}
