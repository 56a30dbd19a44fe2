/*
 * Shows one prize that is passed in as a serialized string. It loads the image and texts, and
 * shows a barcode if the prize is already owned. The buy button appears only for a prize that can
 * be bought and is not yet owned. Tapping it opens an accept dialog. OK there sends TrophyBuy, and
 * a successful response shows the returned code, marks the prize as owned, hides the button and
 * opens a confirmation dialog. The invite button is wired straight to the inherited
 * onButtonClickListener.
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
import pl.norroria.hop2shop.api.methods.TrophyBuy;
import pl.norroria.hop2shop.api.responseobjects.BuyTrophyResponse;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.AcceptDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.TrophyOkDialogFragment;
import pl.norroria.hop2shop.views.BarcodeView;

public class DonateAwardFragment extends H2SFragment implements View.OnClickListener {

    private FundationsResponse.Prize prize;
    private Picasso imageLoader;
    private BarcodeView barCode;
    private TextView barCodeText;


    public DonateAwardFragment() {
        super();
    }

    public static H2SFragment getInstance(String prize) {
        H2SFragment fragment = new DonateAwardFragment();
        Bundle args = new Bundle();
        args.putString("prize", prize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "prize" argument is turned back into a Prize object once per creation. The arguments
        // must therefore hold a string that strToObj can parse.
        prize = strToObj(getArguments().getString("prize"), FundationsResponse.Prize.class);
        imageLoader = app.getImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.donate_for_award_layout, container, false);

        fillData(v);
        setListeners(v);
        return v;
    }

    private void fillData(View v) {
        imageLoader.load(prize.getCover().getPath()).placeholder(R.drawable.animated_throbber).into(((ImageView) v.findViewById(R.id.donate_image)));
        ((TextView) v.findViewById(R.id.donate_title)).setText(prize.getTitle());

        ((TextView) v.findViewById(R.id.donate_description)).setText(prize.getDescription());
        ((TextView) v.findViewById(R.id.donate_short_description)).setText(prize.getShortDescription());
        // The button is only ever made visible here. The layout has to keep it hidden by default
        // for the other cases to stay hidden.
        if (prize.isCanBuy() && !prize.isAlreadyHas()) {
            v.findViewById(R.id.donate_award_btn).setVisibility(View.VISIBLE);
        }

        barCode = (BarcodeView) v.findViewById(R.id.barcode);
        barCodeText = (TextView) v.findViewById(R.id.code_text);
        // The barcode view is shown only for prizes already owned. Otherwise it stays as the
        // layout defines it, until a purchase calls setBarcode.
        if(prize.isAlreadyHas()){
            setBarcode(prize.getCode1());
        }


    }


    private void setBarcode(String code) {
        String type = "QR";
        // The type is chosen by length only. For example, "12345678" (8 characters) is EAN8, 13
        // characters give EAN13, and any other length is QR.
        if (code.length() == 8) {
            type = "EAN8";
        }
        if (code.length() == 13) {
            type = "EAN13";
        }
        barCode.setBarcode(code, type);
        barCode.setVisibility(View.VISIBLE);
        barCodeText.setText(code);
    }


    private void setListeners(View v) {
        // The invite button skips onClick here and goes to the shared listener from the base
        // fragment.
        v.findViewById(R.id.donate_award_invite).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.donate_award_btn).setOnClickListener(this);
        v.findViewById(R.id.donate_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.donate_back:
            getActivity().onBackPressed();
            break;
        case R.id.donate_award_btn:
            getAward();
            break;
        }
    }

    private void getAward() {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // An accept dialog already showing under the same tag is removed first, so repeated taps
        // leave only one.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("accept_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);


        DialogFragment newFragment = AcceptDialogFragment.getInstance(R.string.award_get_question, R.string.misc_yes, R.string.misc_no);
        // The user's answer comes back to onActivityResult with the ACCEPT_DIALOG request code.
        newFragment.setTargetFragment(this, ACCEPT_DIALOG);
        newFragment.show(ft, "accept_dialog");



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The purchase request is sent only after the user confirms with OK. Any other result goes
        // to the base class.
        if (requestCode == ACCEPT_DIALOG && resultCode == Activity.RESULT_OK) {

            ApiAsyncTask task = new ApiAsyncTask(app){

                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);

                    if(!checkResponseForErrors(result)) {
                        // The cast assumes that a TrophyBuy response without errors is a
                        // BuyTrophyResponse.
                        BuyTrophyResponse res = (BuyTrophyResponse)result;
                        setBarcode(res.getCode());
                        // The prize is owned now: it keeps its code and can't be bought again.
                        prize.setCode1(res.getCode());
                        prize.setAlreadyHas(true);
                        // The buy button is hidden right away so the same prize cannot be bought
                        // again from this view.
                        getView().findViewById(R.id.donate_award_btn).setVisibility(View.GONE);
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.addToBackStack(null);
                        TrophyOkDialogFragment.getInstance().show(ft, "trophyokdialog");
                    }
                }
            };

            addAsyncTask(task);
            // The prize id sent here is the one from the deserialized argument.
            ApiAsyncTask.execute(task, new ApiMethod[]{new TrophyBuy(prize.getId())});
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
