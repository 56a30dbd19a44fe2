/*
 * Inflates a second award screen whose only handled action is going back. The prize string can be
 * put into the arguments, but nothing in this screen reads it.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class DonateAward2Fragment extends H2SFragment implements View.OnClickListener {

    public DonateAward2Fragment() {
        super();
    }

    /**
     * Stores the prize under "prize", the same argument key DonateAwardFragment uses.
     */
    public static H2SFragment getInstance(String prize) {
        H2SFragment fragment = new DonateAward2Fragment();
        Bundle args = new Bundle();
        args.putString("prize", prize);
        fragment.setArguments(args);
        return fragment;
    }

    public static H2SFragment getInstance() {
        return new DonateAward2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.donate_for_award2_layout, container, false);

        connectUIReferences(v);
        setListeners(v);

        return v;
    }

    private void connectUIReferences(View v) {
    }

    private void setListeners(View v) {
        // Both views get this fragment as listener, but only the back button has a case in
        // onClick.
        v.findViewById(R.id.donate_back).setOnClickListener(this);
        v.findViewById(R.id.award).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.donate_back:
            getActivity().onBackPressed();
            break;
        }
    }

}
