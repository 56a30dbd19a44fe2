/*
 * Reply with the bonus zones and a points value. Bonus holds nothing, so only the number of
 * entries in bonusZones and their order matter.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

/**
 * BonusAdapter adds two entries to bonusZones itself.
 */
public class BonusResponse extends GenericResponse {
	/**
	 * Returned without copying, so entries an adapter adds change this reply object.
	 */
	private ArrayList<Bonus> bonusZones;
	private int points;

	public ArrayList<Bonus> getBonusZones() {
		return bonusZones;
	}

	public void setBonusZones(ArrayList<Bonus> bonusZones) {
		this.bonusZones = bonusZones;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * Carries no data: the grid only tells a zone from an empty cell.
	 */
	public static class Bonus {
	}
}
