/*
 * Reads the product list from the extra key that SkuDetailsRunnable fills and keeps it in
 * PaidFeatureDescriptionActivity.paymentItems.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;
import com.zalrodor.daemonsync.models.PurchasableItem;

import java.util.ArrayList;

public final class ItemsInitedReceiver extends BroadcastReceiver {
    final PaidFeatureDescriptionActivity activity;

    public ItemsInitedReceiver(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the items and puts the restricted product's price on the buy button's label, unless it
     * already shows that the feature is paid.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stored before the restriction check, so the items are kept even when the label is left
        // alone.
        activity.paymentItems = (ArrayList) intent.getSerializableExtra(PaymentHelper.INTENT_VALUE_PURCHASABLE_ITEMS);
        if (!Settings.getIsDownloadRestrictionEnabled(activity)) return;
        TextView priceTV = (TextView) activity.findViewById(R.id.payment_button_label_textview);
        for (Object item : activity.paymentItems) {
            // Every item whose id equals the restricted product id sets the label, so with
            // duplicates the last one wins. Without a match the label keeps its text.
            if (((PurchasableItem) item).getItemId().equals(PaidFeatureDescriptionActivity.getRestrictedProductId(activity))) {
                priceTV.setText(((PurchasableItem) item).getPrice());
            }
        }
    }
}
