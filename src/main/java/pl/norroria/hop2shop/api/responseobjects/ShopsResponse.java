/*
 * Holds the list of shops the server returns, each with its id, logo, point count, favourite mark
 * and three flags for how points can be earned there. Every list entry becomes one nested Shop,
 * filled through its setters.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class ShopsResponse extends GenericResponse {
	/**
	 * Stays null until setShops is called, and getShops hands out this same list rather than a
	 * copy, so a caller's edits change the response.
	 */
	private ArrayList<Shop> shops;

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	/**
	 * Not ProfileResponse.Shop. The flags tell which ways of earning points the shop has.
	 */
	public static class Shop {
		private long shopId;
		private String logo;
		private int points;
		/**
		 * Like the three pointsFor flags, this stays false when the JSON leaves the key out,
		 * because its setter is then never called.
		 */
		private boolean favourite;
		private boolean pointsForEnter;
		private boolean pointsForScan;
		private boolean pointsForPayment;

		public long getShopId() {
			return shopId;
		}

		public void setShopId(long shopId) {
			this.shopId = shopId;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public boolean isFavourite() {
			return favourite;
		}

		public void setFavourite(boolean favourite) {
			this.favourite = favourite;
		}

		public boolean isPointsForEnter() {
			return pointsForEnter;
		}

		public void setPointsForEnter(boolean pointsForEnter) {
			this.pointsForEnter = pointsForEnter;
		}

		public boolean isPointsForScan() {
			return pointsForScan;
		}

		public void setPointsForScan(boolean pointsForScan) {
			this.pointsForScan = pointsForScan;
		}

		public boolean isPointsForPayment() {
			return pointsForPayment;
		}

		public void setPointsForPayment(boolean pointsForPayment) {
			this.pointsForPayment = pointsForPayment;
		}
	}
}
