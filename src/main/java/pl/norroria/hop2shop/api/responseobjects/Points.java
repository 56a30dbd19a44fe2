/*
 * Wraps one int so replies can nest it under a points key; it is 0 until set.
 */
package pl.norroria.hop2shop.api.responseobjects;

/**
 * The points an offer, prize or bonus card is worth.
 */
public class Points {
	private int points;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
