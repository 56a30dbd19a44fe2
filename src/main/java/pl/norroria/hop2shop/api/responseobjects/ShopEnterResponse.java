/*
 * Response holding point values for entering a shop and for a bonus card, the player's point
 * total, a bonus card flag, the shop id and a list of gifts.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class ShopEnterResponse extends GenericResponse {
	
	private int pointsForEnter;
	private int pointsForBonusCard;
	private int playerPoints;
	private boolean bonusCard;
	/**
	 * Uses the Gift type from ScanCodeResponse, not the one nested in PrezentsResponse, so the two
	 * lists are not interchangeable.
	 */
	private ArrayList<ScanCodeResponse.Gift> gifts;
	private long shopId;

	public int getPointsForEnter() {
		return pointsForEnter;
	}

	public void setPointsForEnter(int pointsForEnter) {
		this.pointsForEnter = pointsForEnter;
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

	public boolean isBonusCard() {
		return bonusCard;
	}

	public void setBonusCard(boolean bonusCard) {
		this.bonusCard = bonusCard;
	}

	public ArrayList<ScanCodeResponse.Gift> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<ScanCodeResponse.Gift> gifts) {
		this.gifts = gifts;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}
