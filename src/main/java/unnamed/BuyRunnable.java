package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.commons.BillingResponseCode;

/**
 * Holds the helper, product id and activity that a purchase needs, so the billing call in run
 * happens on whichever thread the caller runs it.
 */
public final class BuyRunnable implements Runnable {
    final PaymentHelper helper;
    final String sku;
    final Activity activity;

    public BuyRunnable(PaymentHelper helper, String sku, Activity activity) {
        this.helper = helper;
        this.sku = sku;
        this.activity = activity;
    }

    /**
     * Starts the store's purchase screen; its result comes to the activity's onActivityResult
     * with request code 1234. Without a buy intent nothing is started.
     */
    @Override
    public final void run() {
        try {
            Bundle buyIntentBundle = helper.billingService.getBuyIntent(PaymentHelper.SUPPORTED_API_VERSION, helper.context.getPackageName(), sku, "inapp", PaymentHelper.DEVELOPER_PAYLOAD);
            // Any code other than OK starts nothing, and the caller is not told.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == BillingResponseCode.BILLING_RESPONSE_RESULT_OK.getValue()) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // An empty fill-in intent and zero flag masks leave the store's intent unchanged.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), PaymentHelper.ACTIVITY_REQUEST_CODE, new Intent(), 0, 0, 0);
            }
        } catch (Exception e) {
            // Any failure, whether a remote error or a missing bundle or intent, is printed, and
            // no purchase screen opens.
            e.printStackTrace();
        }
    }
}
