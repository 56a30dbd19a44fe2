/*
 * Reply listing pigs, each a points amount at a partner with a day count, plus the hasCard flag.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class PigsResponse extends GenericResponse {
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<Pig> pigs;
	private boolean hasCard;

	public ArrayList<Pig> getPigs() {
		return pigs;
	}

	public void setPigs(ArrayList<Pig> pigs) {
		this.pigs = pigs;
	}

	/**
	 * The name is "is" plus HasCard, which keeps bean naming for the boolean hasCard.
	 */
	public boolean isHasCard() {
		return hasCard;
	}

	public void setHasCard(boolean hasCard) {
		this.hasCard = hasCard;
	}

	/**
	 * Points saved up at a partner, kept for the given number of days.
	 */
	public static class Pig {
		private int points;
		private String partner;
		private int days;

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public String getPartner() {
			return partner;
		}

		public void setPartner(String partner) {
			this.partner = partner;
		}

		public int getDays() {
			return days;
		}

		public void setDays(int days) {
			this.days = days;
		}
	}
}
