/*
 * Calls showShop on the given MainActivity when a shop-entry API call answers OK with a positive
 * shop id, and ignores every other response.
 */
package pl.norroria.hop2shop;

import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.SessionManager;
import pl.norroria.hop2shop.api.responseobjects.ShopEnterResponse;

class ShopEnterTask extends ApiAsyncTask {
    final MainActivity activity;

    ShopEnterTask(MainActivity activity, SessionManager sessionManager){
        super(sessionManager);
        this.activity = activity;
        }

    @Override
    protected void onPostExecute(GenericResponse response) {
        // A shop id of 0 or below counts as no shop, so nothing opens.
        if (response != null && GenericResponse.ResultEnum.OK.equals(response.getResult()) && ((ShopEnterResponse)response).getShopId() > 0) {
            activity.showShop(((ShopEnterResponse)response).getShopId());
        }
    }
}
