/*
 * Carries two point counts in the reply: the player's points and the points tied to the lookbook.
 * Both are plain ints that read 0 when never set.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class LookbookSeenResponse extends GenericResponse {

    private int playerPoints;
    private int pointsForLookbook;

    public int getPlayerPoints() {
        return playerPoints;
    }

    public void setPlayerPoints(int playerPoints) {
        this.playerPoints = playerPoints;
    }

    public int getPointsForLookbook() {
        return pointsForLookbook;
    }

    public void setPointsForLookbook(int pointsForLookbook) {
        this.pointsForLookbook = pointsForLookbook;
    }
}
