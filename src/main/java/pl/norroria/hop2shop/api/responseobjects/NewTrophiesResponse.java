/*
 * Response pairing a points count with one trophy object from TrophiesResponse; until set, the
 * trophy is null and the points are 0.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class NewTrophiesResponse extends GenericResponse{
	private int points;
	private TrophiesResponse.Trophy trophy;
	

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public TrophiesResponse.Trophy getTrophy() {
		return trophy;
	}

	public void setTrophy(TrophiesResponse.Trophy trophy) {
		this.trophy = trophy;
	}
}
