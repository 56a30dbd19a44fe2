/*
 * Models the server's list of special offers, each a titled group from one partner with its id,
 * logo, three free text lines and a list of offers. Every offer comes wrapped together with an int
 * position, and the offer itself is the Offer type from LookbooksResponse.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * The key specialOfers keeps the server's spelling.
 */
public class SpecialOffersResponse extends GenericResponse {
	/**
	 * The key comes from the accessor names, so spelling the setter correctly would leave this
	 * list null for the server's data.
	 */
	private ArrayList<SpecialOffer> specialOfers;

	public ArrayList<SpecialOffer> getSpecialOfers() {
		return specialOfers;
	}

	public void setSpecialOfers(ArrayList<SpecialOffer> specialOfers) {
		this.specialOfers = specialOfers;
	}

	public static class SpecialOffer {
		private long id;
		private String title;
		/**
		 * Kept in the order the server sends; offerOrder travels with each wrapper, and nothing
		 * here sorts by it.
		 */
		private ArrayList<OfferWrapper> offers;
		private long partnerId;
		private String partnerLogo;
		/**
		 * text1 to text3 are three separate strings, not a list, and each stays null when its key
		 * is missing.
		 */
		private String text1;
		private String text2;
		private String text3;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ArrayList<OfferWrapper> getOffers() {
			return offers;
		}

		public void setOffers(ArrayList<OfferWrapper> offers) {
			this.offers = offers;
		}

		public long getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(long partnerId) {
			this.partnerId = partnerId;
		}

		public String getPartnerLogo() {
			return partnerLogo;
		}

		public void setPartnerLogo(String partnerLogo) {
			this.partnerLogo = partnerLogo;
		}

		public String getText1() {
			return text1;
		}

		public void setText1(String text1) {
			this.text1 = text1;
		}

		public String getText2() {
			return text2;
		}

		public void setText2(String text2) {
			this.text2 = text2;
		}

		public String getText3() {
			return text3;
		}

		public void setText3(String text3) {
			this.text3 = text3;
		}

		/**
		 * Same shape as LookbooksResponse.Lookbook.Offers.
		 */
		public static class OfferWrapper {
			/**
			 * An int, so it is 0 when the server sends no offerOrder.
			 */
			private int offerOrder;
			private LookbooksResponse.Lookbook.Offers.Offer offer;

			public int getOfferOrder() {
				return offerOrder;
			}

			public void setOfferOrder(int offerOrder) {
				this.offerOrder = offerOrder;
			}

			public LookbooksResponse.Lookbook.Offers.Offer getOffer() {
				return offer;
			}

			public void setOffer(LookbooksResponse.Lookbook.Offers.Offer offer) {
				this.offer = offer;
			}
		}
	}
}
