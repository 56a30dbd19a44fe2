/*
 * Adds three point counts to the fields inherited from ShortOfferResponse; Gift holds nothing.
 */
package pl.norroria.hop2shop.api.responseobjects;

/**
 * The short offers and shop of a scan, plus the points it earned.
 */
public class ScanCodeResponse extends ShortOfferResponse {
	/**
	 * All three counts are 0 until set.
	 */
	private int points;
	private int pointsForBonusCard;
	private int playerPoints;

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getPointsForBonusCard() {
		return pointsForBonusCard;
	}

	public void setPointsForBonusCard(int pointsForBonusCard) {
		this.pointsForBonusCard = pointsForBonusCard;
	}

	public int getPlayerPoints() {
		return playerPoints;
	}

	public void setPlayerPoints(int playerPoints) {
		this.playerPoints = playerPoints;
	}

	/**
	 * Carries no data that the app reads.
	 */
	public static class Gift {
	}
}
