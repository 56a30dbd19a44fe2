/*
 * Reply for the profile screen: the list of shops and two counts. Shop is its own class here,
 * holding an id, a logo and two like counts.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * friends and shopNumber are counts.
 */
public class ProfileResponse extends GenericResponse {
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<Shop> shops;
	private int friends;
	private int shopNumber;

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	public int getFriends() {
		return friends;
	}

	public void setFriends(int friends) {
		this.friends = friends;
	}

	public int getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(int shopNumber) {
		this.shopNumber = shopNumber;
	}

	/**
	 * Not ShopsResponse.Shop. iLike and likePlayers are counts, logo is a URL.
	 */
	public static class Shop {
		private long id;
		private String logo;
		private int iLike;
		private int likePlayers;

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		/**
		 * getiLike and setiLike keep the lower-case i, which bean naming maps back to the property
		 * iLike.
		 */
		public int getiLike() {
			return iLike;
		}

		public void setiLike(int iLike) {
			this.iLike = iLike;
		}

		public int getLikePlayers() {
			return likePlayers;
		}

		public void setLikePlayers(int likePlayers) {
			this.likePlayers = likePlayers;
		}
	}
}
