/*
 * Lists the user's payment cards, passed in as CreditCardsResponse JSON under "cards", and removes
 * the checked cards through the API. setListeners parses the cards and installs CardsAdapter, so
 * this happens on every onCreateView. Because the adapter reports card ids as stable item ids, the
 * list's checked item ids are the card ids. unlinkCards joins them into a comma-separated string
 * for RemoveCreditCard, and after a response without errors removes the same cards from the
 * adapter and sets it on the list again.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.RemoveCreditCard;
import pl.norroria.hop2shop.api.responseobjects.CreditCardsResponse;
import pl.norroria.hop2shop.api.responseobjects.CreditCardsResponse.Card;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

public class YourCreditCardFragment extends H2SFragment implements View.OnClickListener {

  private ListView listView;
  private CardsAdapter adapter;

  /**
   * The given Bundle becomes the arguments as it is, so it must hold the "cards" key that
   * setListeners reads.
   */
  public static H2SFragment getInstance(Bundle cards) {
    H2SFragment f = new YourCreditCardFragment();
    f.setArguments(cards);

    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.your_credit_cards_layout, container, false);
    connectUIReferences(v);
    setListeners(v);
    return v;
  }

  private void connectUIReferences(View v) {
    listView = (ListView) v.findViewById(R.id.card_list);
  }

  private void setListeners(View v) {
    v.findViewById(R.id.cards_back).setOnClickListener(this);
    v.findViewById(R.id.card_unlink).setOnClickListener(this);

    // Parsed again on each view creation, so a recreated view shows the cards from the original
    // arguments.
    CreditCardsResponse response = strToObj(getArguments().getString("cards"), CreditCardsResponse.class);

    adapter = new CardsAdapter(getActivity(), response.getCards());
    listView.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.cards_back:
      getActivity().onBackPressed();
      break;
    case R.id.card_unlink:
      unlinkCards();
      break;
    }
  }

  private void unlinkCards() {

    Debug.error("checked: " + Arrays.toString(listView.getCheckedItemIds()));

    StringBuilder ids = new StringBuilder();
    // ListView returns item ids here only when the adapter has stable ids, which CardsAdapter
    // declares.
    final long[] checked = listView.getCheckedItemIds();
    // For example, checked ids 4 and 9 give "4,9,"; the trailing comma is removed just below to
    // make "4,9".
    for (long id : checked) {
      ids.append(id).append(",");
    }
    // nothing checked, nothing to remove
    if (ids.length() == 0) {
      return;
    }
    ids.deleteCharAt(ids.length() - 1);

    ApiAsyncTask task = new ApiAsyncTask(app) {

      @Override
      protected void onPostExecute(GenericResponse result) {
        removeAsyncTask(this);
        if (!checkResponseForErrors(result)) {
          // The ids sent are removed locally, whatever is checked while the request runs.
          adapter.removeByIds(checked);
          // Setting the adapter again makes the list redraw from the now shorter cards list.
          listView.setAdapter(adapter);
        }
      }
    };
    addAsyncTask(task);
    ApiAsyncTask.execute(task, new ApiMethod[]{new RemoveCreditCard(ids.toString())});
  }

  private class CardsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CreditCardsResponse.Card> cards;

    public CardsAdapter(Context context, List<CreditCardsResponse.Card> cards) {
      inflater = LayoutInflater.from(context);
      this.cards = cards;
    }

    @Override
    public int getCount() {
      return cards.size();
    }

    /**
     * Matches are gathered first and removed afterwards, because removing from cards while looping
     * over it would throw ConcurrentModificationException. Ids with no matching card are ignored,
     * and a duplicate id only adds the same card twice, which removeAll handles. The list changed
     * is the one taken from the parsed response.
     */
    public void removeByIds(long[] ids) {
      List<Card> toDelete = new LinkedList<>();
      for (long id : ids) {
        for (Card c : cards) {
          if (c.getId() == id) {
            toDelete.add(c);
          }
        }
      }
      cards.removeAll(toDelete);
    }

    @Override
    public Card getItem(int position) {
      return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
      return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
      // Stable ids let the ListView track checked rows by card id, which is what getCheckedItemIds
      // in unlinkCards depends on.
      return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      if (convertView == null) {
        convertView = inflater.inflate(R.layout.credit_card_listitem, parent, false);
      }

      Card card = getItem(position);

      // The row layout's root must be a CheckedTextView; its checked state is the selection that
      // unlinkCards reads.
      CheckedTextView ctv = (CheckedTextView) convertView;
      ctv.setText(card.getCode());

      return convertView;
    }

  }

}
