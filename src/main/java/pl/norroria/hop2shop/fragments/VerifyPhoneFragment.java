/*
 * Lets the user confirm or edit a phone number, prefilled from the arguments, and send it to the
 * VerifyPhone API. Back and cancel both just leave the screen. When the server reports the number
 * as not confirmed, the number is attached to the verify button's tag and the button is passed to
 * onButtonClickListener, which decides the next step.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.VerifyPhone;
import pl.norroria.hop2shop.api.responseobjects.VerifyPhoneResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class VerifyPhoneFragment extends H2SFragment implements View.OnClickListener {

  private EditText phoneInput;

  public static H2SFragment getInstance(String phone) {
    H2SFragment f = new VerifyPhoneFragment();
    Bundle bundle = new Bundle();
    bundle.putString("phone", phone);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.verify_phone_layout, container, false);
    connectUIReferences(v);
    setListeners(v);
    // Prefills the input with the "phone" argument that getInstance stored.
    phoneInput.setText(getArguments().getString("phone"));
    return v;
  }

  private void connectUIReferences(View v) {
    phoneInput = (EditText) v.findViewById(R.id.verify_input);
  }

  private void setListeners(View v) {
    v.findViewById(R.id.verify_verify).setOnClickListener(this);
    v.findViewById(R.id.verify_cancel).setOnClickListener(this);
    v.findViewById(R.id.back).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back:
    // Back and cancel share one case because both simply leave the screen.
    case R.id.verify_cancel:
      getActivity().onBackPressed();
      break;
    case R.id.verify_verify:
      verifyPhone(v);
      break;
    }
  }

  private void verifyPhone(final View v) {
    final String phone = phoneInput.getText().toString();
    // Only a completely empty field is rejected here, with an info dialog and no request sent.
    if (phone.isEmpty()) {
      showInfoDialog(getString(R.string.verify_number_empty));
    } else {
      ApiAsyncTask task = new ApiAsyncTask(app) {

        @Override
        protected void onPostExecute(GenericResponse result) {
          removeAsyncTask(this);
          if (!checkResponseForErrors(result)) {
            VerifyPhoneResponse r = (VerifyPhoneResponse) result;
            // A confirmed number leads to nothing further in this fragment; only an unconfirmed
            // one is passed on.
            if (!r.isConfirmed()) {
              Bundle extra = new Bundle();
              // The number passed on is the one sent for verification.
              extra.putString("phone", phone);
              // The Bundle rides on the clicked view under view_extra_key, so a listener that
              // receives only the view can still read the number; v is final so the task can
              // capture it.
              v.setTag(R.id.view_extra_key, extra);
              // onButtonClickListener comes from H2SFragment and receives the verify button
              // itself.
              onButtonClickListener.onClick(v);
            }
          }
        }
      };
      addAsyncTask(task);
      ApiAsyncTask.execute(task, new ApiMethod[]{new VerifyPhone(phone)});
    }
  }

}
