/*
 * Callback that receives the numeric id of a clicked item.
 */
package pl.norroria.hop2shop.interfaces;

public interface OnItemClickIdListener {

    public void onItemIdClick(long itemId);

}
