/*
 * Holds two like counters from the reply: the user's total likes and the offer's total likes. Both
 * read 0 when never set.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class ChangeFavouriteResponse extends GenericResponse {
    private int allMyLikes;
    private int allOfferLikes;

    public int getAllMyLikes() {
        return allMyLikes;
    }

    public void setAllMyLikes(int allMyLikes) {
        this.allMyLikes = allMyLikes;
    }

    public int getAllOfferLikes() {
        return allOfferLikes;
    }

    public void setAllOfferLikes(int allOfferLikes) {
        this.allOfferLikes = allOfferLikes;
    }
}
