/*
 * Holds a favourites page: a name, points and friends counters, and a list of offers. The list
 * reuses the Offer type nested in LookbooksResponse.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class FavouritePageResponse extends GenericResponse {

    private String name;
    private int points;
    private int friends;
    /**
     * offersNumber is a separate counter. Nothing here ties it to offers.size(), and offers stays
     * null if it is never set.
     */
    private int offersNumber;
    private ArrayList<LookbooksResponse.Lookbook.Offers.Offer> offers;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public ArrayList<LookbooksResponse.Lookbook.Offers.Offer> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<LookbooksResponse.Lookbook.Offers.Offer> offers) {
        this.offers = offers;
    }

    public int getFriends() {
        return friends;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public int getOffersNumber() {
        return offersNumber;
    }

    public void setOffersNumber(int offersNumber) {
        this.offersNumber = offersNumber;
    }
}
