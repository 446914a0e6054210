/*
 * Converts a billing details bundle into PurchasableItem objects and broadcasts them with
 * PAYMENT_ITEMS_INITED_ACTION, sent from the helper's context.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.models.PurchasableItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class SkuDetailsRunnable implements Runnable {
    final PaymentHelper helper;
    final Bundle skuDetails;

    public SkuDetailsRunnable(PaymentHelper helper, Bundle skuDetails) {
        this.helper = helper;
        this.skuDetails = skuDetails;
    }

    /**
     * Turns each JSON entry of "DETAILS_LIST" into a PurchasableItem and broadcasts the list. An
     * entry that does not parse is left out.
     */
    @Override
    public final void run() {
        ArrayList<PurchasableItem> items = new ArrayList<PurchasableItem>();
        for (String details : skuDetails.getStringArrayList("DETAILS_LIST")) {
            try {
                JSONObject jo = new JSONObject(details);
                // An entry needs all four keys. For example,
                // {"productId":"p","title":"T","description":"D","price":"1.00"} becomes one item,
                // while an entry missing "price" throws JSONException here and only that entry is
                // dropped.
                items.add(new PurchasableItem(jo.getString("productId"), jo.getString("title"), jo.getString("description"), jo.getString("price")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(PaymentHelper.PAYMENT_ITEMS_INITED_ACTION);
        intent.putExtra(PaymentHelper.INTENT_VALUE_PURCHASABLE_ITEMS, items);
        // Sent even when every entry failed, in which case the list is empty.
        helper.context.sendBroadcast(intent);
    }
}
