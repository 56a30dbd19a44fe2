/*
 * Inflates a fixed lookbook_gift2_layout with no arguments or data, and handles a back click by
 * returning to the previous screen.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class SimpleFragment extends H2SFragment implements View.OnClickListener {

  public static H2SFragment getInstance() {
    return new SimpleFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.lookbook_gift2_layout, container, false);
    connectUIReferences(v);
    setListeners(v);
    return v;
  }

  private void connectUIReferences(View v) {}

  private void setListeners(View v) {}

  /**
   * Only the fundations_back id is handled; clicks from any other view are ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.fundations_back:
      getActivity().onBackPressed();
      break;
    }
  }

}
