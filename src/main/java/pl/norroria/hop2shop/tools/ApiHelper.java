/*
 * Flattens an array of lookbook offer wrappers into a list of the offers they hold, keeping the
 * array order.
 */
package pl.norroria.hop2shop.tools;

import java.util.ArrayList;
import java.util.List;

import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;

public class ApiHelper {
    public static List<LookbooksResponse.Lookbook.Offers.Offer> offersArrayToList(LookbooksResponse.Lookbook.Offers[] lookbookOffers) {
        // The list is presized to the array length. A null array throws here, and a null element
        // throws at getOffer.
        List<LookbooksResponse.Lookbook.Offers.Offer> offers = new ArrayList<LookbooksResponse.Lookbook.Offers.Offer>(lookbookOffers.length);
        for (LookbooksResponse.Lookbook.Offers lo : lookbookOffers)
            offers.add(lo.getOffer());
        return offers;
    }
}
