/*
 * Holds the one-time steps to run after an action and runs them one per call. The steps are a
 * points bubble, a short-offer dialog, a shop screen and the profile screen. The Builder fills
 * every field on a single instance. Both doAction variants read and clear the same fields, so each
 * call runs the first pending step and leaves the rest for later calls. A short-offer dialog for
 * more than one offer replaces any pending shop with the profile screen.
 */
package pl.norroria.hop2shop.action;

import java.util.ArrayList;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;
import pl.norroria.hop2shop.fragments.ProfileFragment;
import pl.norroria.hop2shop.fragments.ShopActionOffersFragment;
import pl.norroria.hop2shop.fragments.base.H2SFragment;

public class ActionController {
    private int gainedPoints;
    private int playerPoints;
    private ArrayList<ShortOfferResponse.ShortOfferWrapper> shortOffers;
    private long shopId;
    private boolean goToFavourites;
    private String box;
    private String wifi;
    private String beacon;

    /**
     * Runs at most one step, in this order: bubble, short offers, shop, profile. Each branch
     * clears its own state first, so the next call moves on to the next step. The method returns
     * false once nothing is pending. The fragment's activity must be a MainActivity, because the
     * last three branches cast it.
     */
    public boolean  doAction(H2SFragment fragment) {
        boolean didAction = false;
        if (gainedPoints > 0) {
            int tempPoints = gainedPoints;
            // The points are cleared before the bubble is shown, so a repeat call cannot show the
            // same points twice.
            gainedPoints = 0;
            fragment.showBubble(tempPoints, playerPoints);
            didAction = true;
        } else if (shortOffers != null && !shortOffers.isEmpty()) {
            ShortOfferResponse shortOfferResponse = new ShortOfferResponse();
            shortOfferResponse.setShortOffers(shortOffers);
            // With two or more offers, any pending shop is dropped and the profile screen becomes
            // the next step. With exactly one offer, a pending shopId stays and that shop opens on
            // the following call.
            if (shortOffers.size() > 1) {
                shopId = 0;
                goToFavourites = true;
            }
            // The list is dropped before the dialog opens, so the dialog is never shown twice for
            // the same offers.
            shortOffers = null;
            ((MainActivity) fragment.getActivity()).showShortOfferDialog(shortOfferResponse);
            didAction = true;
        } else if (shopId > 0) {
            final long tempShopId = shopId;
            shopId = 0;
            ((MainActivity) fragment.getActivity()).addFragment(shopFragment(tempShopId));
            didAction = true;
        } else if(goToFavourites){
            goToFavourites = false;
            ((MainActivity) fragment.getActivity()).addFragment(ProfileFragment.getInstance());
            didAction = true;
        }

        return didAction;
    }
    
    /**
     * box is checked before beacon, so a box variant wins when both are set. With neither set, the
     * plain shop fragment is used.
     */
    private H2SFragment shopFragment(long shopId) {
        if (box != null) {
            return ShopActionOffersFragment.getInstanceForBox(shopId, box);
        } else if (beacon != null) {
            return ShopActionOffersFragment.getInstanceForBeacon(shopId, beacon);
        }
        return ShopActionOffersFragment.getInstance(shopId);
    }

    /**
     * Activity variant: gained points are not consulted, and a pending bubble stays set.
     */
    public boolean  doAction(MainActivity activity) {
        boolean didAction = false;
        if (shortOffers != null && !shortOffers.isEmpty()) {
            ShortOfferResponse shortOfferResponse = new ShortOfferResponse();
            shortOfferResponse.setShortOffers(shortOffers);
            if (shortOffers.size() > 1) {
                shopId = 0;
                goToFavourites = true;
            }
            // The list is cleared here too, so a pending bubble left by this variant is shown only
            // by the fragment variant.
            shortOffers = null;
            activity.showShortOfferDialog(shortOfferResponse);
            didAction = true;
        } else if (shopId > 0) {
            final long tempShopId = shopId;
            shopId = 0;
            activity.addFragment(shopFragment(tempShopId));
            didAction = true;
        } else if(goToFavourites){
            goToFavourites = false;
            activity.addFragment(ProfileFragment.getInstance());
            didAction = true;
        }

        return didAction;
    }

    /**
     * Each setter writes straight into the one controller created in the constructor.
     */
    public static class Builder {
        private ActionController actionController;

        public Builder() {
            this.actionController = new ActionController();
        }

        public Builder setGainedPoints(int gainedPoints) {
            this.actionController.gainedPoints = gainedPoints;
            return this;
        }

        public Builder setPlayerPoints(int playerPoints) {
            this.actionController.playerPoints = playerPoints;
            return this;
        }

        public Builder setShortOffers(ArrayList<ShortOfferResponse.ShortOfferWrapper> shortOffers) {
            this.actionController.shortOffers = shortOffers;
            return this;
        }

        public Builder setShopId(long shopId) {
            this.actionController.shopId = shopId;
            return this;
        }

        public Builder setGoToFavourites(boolean goToFavourites) {
            this.actionController.goToFavourites = goToFavourites;
            return this;
        }

        public Builder setBox(String box) {
            this.actionController.box = box;
            return this;
        }

        public Builder setWifi(String wifi) {
            this.actionController.wifi = wifi;
            return this;
        }

        public Builder setBeacon(String beacon) {
            this.actionController.beacon = beacon;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters called after create still change it.
         */
        public ActionController create() {
            return this.actionController;
        }
    }

}
