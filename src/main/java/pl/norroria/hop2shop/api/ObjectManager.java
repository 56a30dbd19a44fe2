/*
 * In-memory store for offers keyed by id, lookbook responses cached by id, and a list of lookbook
 * ids that should increment the padlock on viewing. The getters hand out the live collections, so
 * changes made by callers are shared.
 */
package pl.norroria.hop2shop.api;

import java.util.HashMap;
import java.util.LinkedList;

import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;

public class ObjectManager {
	private HashMap<Long, LookbooksResponse.Lookbook.Offers.Offer> offers;
	private LinkedList<Long> lookbooks;
	private HashMap<Long, LookbooksResponse> lookbooksCache;

	public ObjectManager(){
		super();
		this.offers = new HashMap<Long, LookbooksResponse.Lookbook.Offers.Offer>();
		this.lookbooks = new LinkedList<Long>();
		this.lookbooksCache = new HashMap<Long, LookbooksResponse>();
	}
	
	public HashMap<Long, LookbooksResponse.Lookbook.Offers.Offer> getOffers() {
		return offers;
	}

	public LinkedList<Long> getIncrementPadlockForSeeingLookbookList() {
		return lookbooks;
	}

	public void addShouldIncrementPadlock(long lookbookId) {
		this.lookbooks.add(lookbookId);
	}

	public void removeShouldIncrementPadlock(final long lookbookId) {
		// The long is boxed to Long, so this removes the first matching id rather than an index.
		this.lookbooks.remove(lookbookId);
	}

	public HashMap<Long, LookbooksResponse> getLookbooksCache() {
		return lookbooksCache;
	}


	
}
