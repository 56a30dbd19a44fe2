/*
 * Carries the short offers of one shop: a list of wrappers, each holding one offer of the Offer
 * type LookbooksResponse uses, plus the shop's id.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * shop is the id of the shop the offers come from.
 */
public class ShortOfferResponse extends GenericResponse {
	private ArrayList<ShortOfferWrapper> shortOffers;
	private long shop;

	public ArrayList<ShortOfferWrapper> getShortOffers() {
		return shortOffers;
	}

	public void setShortOffers(ArrayList<ShortOfferWrapper> shortOffers) {
		this.shortOffers = shortOffers;
	}

	public long getShop() {
		return shop;
	}

	public void setShop(long shop) {
		this.shop = shop;
	}

	public static class ShortOfferWrapper {
		/**
		 * Each list entry holds its offer under the key marketing rather than directly, so every
		 * entry needs this wrapper.
		 */
		private LookbooksResponse.Lookbook.Offers.Offer marketing;

		public LookbooksResponse.Lookbook.Offers.Offer getMarketing() {
			return marketing;
		}

		public void setMarketing(LookbooksResponse.Lookbook.Offers.Offer marketing) {
			this.marketing = marketing;
		}
	}
}
