/*
 * Screen for entering the code that confirms the given phone number. Until the input reaches 8
 * characters, the main button is labelled "not yet" and acts as back. From 8 characters on, it
 * submits the code in a ConfirmPhone call. On a response without errors, the button view is handed
 * to the inherited onButtonClickListener to move on.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.ConfirmPhone;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class ConfirmPhoneFragment extends H2SFragment implements View.OnClickListener {

    private EditText codeInput;
    private Button confirmButton;
    /**
     * Set only by the text watcher, so it always matches the current button label.
     */
    private boolean confirmEnabled;

    public ConfirmPhoneFragment() {
        super();
    }

    public static H2SFragment getInstance(String phone) {
        H2SFragment fragment = new ConfirmPhoneFragment();
        Bundle args = new Bundle();
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.confirm_phone_layout, container, false);

        connectUIReferences(v);
        setListeners(v);

        ((TextView) v.findViewById(R.id.confirm_phone)).setText(getArguments().getString("phone"));

        return v;
    }

    private void connectUIReferences(View v) {
        codeInput = (EditText) v.findViewById(R.id.confirm_input);
        confirmButton = (Button) v.findViewById(R.id.confirm_button);
    }

    private void setListeners(View v) {
        v.findViewById(R.id.confirm_msg_button).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        v.findViewById(R.id.back).setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Anything of length 8 or more counts as ready. For example, 7 characters keep the
                // "not yet" label and 8 switch it to "check code". The content is not checked
                // here.
                if (s.toString().length() >= 8) {
                    confirmButton.setText(R.string.confirm_check_code);
                    confirmEnabled = true;
                } else {
                    confirmButton.setText(R.string.confirm_not_yet);
                    confirmEnabled = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.confirm_button:
            // The same button either submits or backs out, depending on the length rule in the
            // text watcher.
            if (confirmEnabled) {
                confirmPhone(v);
            } else {
                getActivity().onBackPressed();
            }
            break;

        case R.id.back:
            getActivity().onBackPressed();
            break;

        }

    }

    private void confirmPhone(final View v) {

        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                removeAsyncTask(this);

                if (!checkResponseForErrors(result)) {
                    // The original confirm button view is passed on, so the listener sees the same
                    // id as a normal click on that button.
                    onButtonClickListener.onClick(v);
                }
            }
        };

        addAsyncTask(task);
        // Sends whatever is in the input at click time, which may differ from the text that
        // enabled the button.
        ApiAsyncTask.execute(task, new ApiMethod[]{new ConfirmPhone(codeInput.getText().toString())});
    }

}
