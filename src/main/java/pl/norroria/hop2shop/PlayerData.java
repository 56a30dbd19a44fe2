/*
 * Holds one mutable points value, which is 0 until setPoints is first called.
 */
package pl.norroria.hop2shop;

/**
 * The player's points total as last reported by the server, kept by H2SApp for the screens.
 */
public class PlayerData
{
	private int points;

	public int getPoints()
	{
		return points;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}

}
