/*
 * Response that breaks a player's points down by source, with two minimum thresholds and a list of
 * Task records. Each Task stores a date as an unparsed string, a points value, a scanner id, a
 * Type and a text. pointsTotal is a separate field and is not computed from the other counters
 * here.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class PointsDetailsResponse extends GenericResponse {
	/**
	 * One entry in the points list; scannerId reads 0 when unset, and type is one of the four Type
	 * constants or null.
	 */
	public static class Task {
		public enum Type {
			VISIT, QR_SCAN, PAYMENT, PRIZE
		}

		private String eventDate;
		private int points;
		private long scannerId;
		private Type type;
		private String text;

		public String getEventDate() {
			return eventDate;
		}

		public void setEventDate(String eventDate) {
			this.eventDate = eventDate;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public long getScannerId() {
			return scannerId;
		}

		public void setScannerId(long scannerId) {
			this.scannerId = scannerId;
		}

		public Type getType() {
			return type;
		}

		public void setType(Type type) {
			this.type = type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

	}

	/**
	 * Per-source counters; each defaults to 0 when unset, and nothing here checks that they add up
	 * to pointsTotal.
	 */
	private int pointsForGifts;
	private int pointsForPayment;
	private int pointsForScan;
	private int pointsForShopEnter;
	private int pointsForSubvention;
	private int pointsTotal;
	/**
	 * Thresholds stored beside the counters; this class only holds them and compares nothing
	 * against them.
	 */
	private int minPointsForFundations;
	private int minPointsForFriends;
	/**
	 * Null until set, so an absent list and an empty list are distinct states.
	 */
	private ArrayList<Task> tasks;

	public int getPointsForGifts() {
		return pointsForGifts;
	}

	public void setPointsForGifts(int pointsForGifts) {
		this.pointsForGifts = pointsForGifts;
	}

	public int getPointsForPayment() {
		return pointsForPayment;
	}

	public void setPointsForPayment(int pointsForPayment) {
		this.pointsForPayment = pointsForPayment;
	}

	public int getPointsForScan() {
		return pointsForScan;
	}

	public void setPointsForScan(int pointsForScan) {
		this.pointsForScan = pointsForScan;
	}

	public int getPointsForShopEnter() {
		return pointsForShopEnter;
	}

	public void setPointsForShopEnter(int pointsForShopEnter) {
		this.pointsForShopEnter = pointsForShopEnter;
	}

	public int getPointsForSubvention() {
		return pointsForSubvention;
	}

	public void setPointsForSubvention(int pointsForSubvention) {
		this.pointsForSubvention = pointsForSubvention;
	}

	public int getPointsTotal() {
		return pointsTotal;
	}

	public void setPointsTotal(int pointsTotal) {
		this.pointsTotal = pointsTotal;
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

	public int getMinPointsForFundations() {
		return minPointsForFundations;
	}

	public void setMinPointsForFundations(int minPointsForFundations) {
		this.minPointsForFundations = minPointsForFundations;
	}

	public int getMinPointsForFriends() {
		return minPointsForFriends;
	}

	public void setMinPointsForFriends(int minPointsForFriends) {
		this.minPointsForFriends = minPointsForFriends;
	}

}
