/*
 * Response carrying two point counts, playerPoints and points, on top of what GenericResponse
 * holds; both read 0 when unset.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class MarketingSeenResponse extends GenericResponse {
	
	private int playerPoints;
	private int points;

	public int getPlayerPoints() {
		return playerPoints;
	}

	public void setPlayerPoints(int playerPoints) {
		this.playerPoints = playerPoints;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

}
