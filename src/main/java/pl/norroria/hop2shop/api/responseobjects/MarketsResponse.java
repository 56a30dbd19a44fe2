/*
 * Reply listing markets, each with its id, name, address, coordinates and points.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class MarketsResponse extends GenericResponse {
	private ArrayList<Market> markets;

	public ArrayList<Market> getMarkets() {
		return markets;
	}

	public void setMarkets(ArrayList<Market> markets) {
		this.markets = markets;
	}

	/**
	 * latitude and longitude are in microdegrees, as LocationAwareMethod sends them.
	 */
	public static class Market {
		/**
		 * Named marketId rather than id; 0 until set.
		 */
		private long marketId;
		private String name;
		private String address;
		/**
		 * Degrees times 10^6 stored as an int: 52.5 degrees is 52500000, and even 180 degrees is
		 * 180000000, well inside the int range.
		 */
		private int latitude;
		private int longitude;
		private int points;

		public long getMarketId() {
			return marketId;
		}

		public void setMarketId(long marketId) {
			this.marketId = marketId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public int getLatitude() {
			return latitude;
		}

		public void setLatitude(int latitude) {
			this.latitude = latitude;
		}

		public int getLongitude() {
			return longitude;
		}

		public void setLongitude(int longitude) {
			this.longitude = longitude;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}
	}
}
