/*
 * Finishes an API call made for a short offer: an OK response opens that offer's shop screen,
 * while a null or failed one shows the short offer dialog instead.
 */
package pl.norroria.hop2shop;

import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.SessionManager;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;

class ShortOfferShopTask extends ApiAsyncTask {
    final MainActivity activity;
    final ShortOfferResponse shortOffer;

    ShortOfferShopTask(MainActivity activity, SessionManager sessionManager, ShortOfferResponse shortOffer){
        super(sessionManager);
        this.activity = activity;
        this.shortOffer = shortOffer;
    }

    @Override
    protected void onPostExecute(GenericResponse response) {

        if (response != null && GenericResponse.ResultEnum.OK.equals(response.getResult())) {
            // The shop id comes from the offer given at construction, not from the response.
            activity.showShop(shortOffer.getShop());
        } else {
            activity.showShortOfferDialog(shortOffer);
        }
    }
}
