/*
 * Reply for the category screen: two points values, an advertisement and the categories. Category
 * extends PagerItem, so categories can be used wherever a PagerItem is expected. A category may
 * also carry an Offer of the LookbooksResponse type. Images come as ApiFile objects whose path is
 * the URL.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.adapters.PagerItem;
import pl.norroria.hop2shop.api.GenericResponse;

public class MyCategoriesResponse extends GenericResponse {
	private int pointsForLogin;
	private int playerPoints;
	/**
	 * Null until set; the image URL is getCover().getPath().
	 */
	private Advertisement advertisement;
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<Category> categories;

	public int getPointsForLogin() {
		return pointsForLogin;
	}

	public void setPointsForLogin(int pointsForLogin) {
		this.pointsForLogin = pointsForLogin;
	}

	public int getPlayerPoints() {
		return playerPoints;
	}

	public void setPlayerPoints(int playerPoints) {
		this.playerPoints = playerPoints;
	}

	public Advertisement getAdvertisement() {
		return advertisement;
	}

	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public static class Advertisement {
		private long id;
		private ApiFile cover;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public ApiFile getCover() {
			return cover;
		}

		public void setCover(ApiFile cover) {
			this.cover = cover;
		}
	}

	/**
	 * partnerId is 0 for a category that is not a partner's; offer may be null.
	 */
	public static class Category extends PagerItem {
		private long id;
		private String name;
		private ApiFile cover;
		private String partnerLogo;
		private long partnerId;
		private boolean bonus;
		private int points;
		/**
		 * This is the same Offer type as in GetScansResponse and ShopsActionOffersResponse.
		 */
		private LookbooksResponse.Lookbook.Offers.Offer offer;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ApiFile getCover() {
			return cover;
		}

		public void setCover(ApiFile cover) {
			this.cover = cover;
		}

		public String getPartnerLogo() {
			return partnerLogo;
		}

		public void setPartnerLogo(String partnerLogo) {
			this.partnerLogo = partnerLogo;
		}

		public long getPartnerId() {
			return partnerId;
		}

		public void setPartnerId(long partnerId) {
			this.partnerId = partnerId;
		}

		public boolean isBonus() {
			return bonus;
		}

		public void setBonus(boolean bonus) {
			this.bonus = bonus;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public LookbooksResponse.Lookbook.Offers.Offer getOffer() {
			return offer;
		}

		public void setOffer(LookbooksResponse.Lookbook.Offers.Offer offer) {
			this.offer = offer;
		}
	}
}
