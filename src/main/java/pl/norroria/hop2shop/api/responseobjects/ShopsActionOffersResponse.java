/*
 * Reply for one shop's screen: its name and address, three counts, an optional BonusCard and a
 * list of favourite offers. The counts are offers to scan, points for entering and points for
 * paying. BonusCard is its own nested class, not the FundationsResponse one, and holds a type
 * string and three texts. The offers reuse the Offer type of LookbooksResponse.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * bonusCard is null when the shop has none.
 */
public class ShopsActionOffersResponse extends GenericResponse {
	private String shopName;
	private String address;
	/**
	 * The three counts are 0 until set.
	 */
	private int offersToScan;
	private int pointsForEnter;
	private int pointsForPayment;
	private BonusCard bonusCard;
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<LookbooksResponse.Lookbook.Offers.Offer> favouriteOffers;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getOffersToScan() {
		return offersToScan;
	}

	public void setOffersToScan(int offersToScan) {
		this.offersToScan = offersToScan;
	}

	public int getPointsForEnter() {
		return pointsForEnter;
	}

	public void setPointsForEnter(int pointsForEnter) {
		this.pointsForEnter = pointsForEnter;
	}

	public int getPointsForPayment() {
		return pointsForPayment;
	}

	public void setPointsForPayment(int pointsForPayment) {
		this.pointsForPayment = pointsForPayment;
	}

	public BonusCard getBonusCard() {
		return bonusCard;
	}

	public void setBonusCard(BonusCard bonusCard) {
		this.bonusCard = bonusCard;
	}

	public ArrayList<LookbooksResponse.Lookbook.Offers.Offer> getFavouriteOffers() {
		return favouriteOffers;
	}

	public void setFavouriteOffers(ArrayList<LookbooksResponse.Lookbook.Offers.Offer> favouriteOffers) {
		this.favouriteOffers = favouriteOffers;
	}

	/**
	 * type TWO_BONUS picks the two-bonus layout.
	 */
	public static class BonusCard {
		/**
		 * A plain String, so any type value the server sends is kept as it is.
		 */
		private String type;
		private String text1;
		private String text2;
		private String text3;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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
	}
}
