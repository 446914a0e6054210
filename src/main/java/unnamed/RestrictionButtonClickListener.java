/*
 * Click handler that asks PaymentHelper to buy the product named by getRestrictedProductId.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;

public final class RestrictionButtonClickListener implements View.OnClickListener {
    final PaidFeatureDescriptionActivity activity;

    public RestrictionButtonClickListener(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Buys the restricted product. Does nothing until the billing service is connected.
     */
    @Override
    public final void onClick(View view) {
        // paymentHelper is set by BillingServiceConnection on connect and cleared on disconnect,
        // so clicks outside that window are ignored.
        if (activity.paymentHelper != null) {
            activity.paymentHelper.TryBuy(activity, PaidFeatureDescriptionActivity.getRestrictedProductId(activity));
        }
    }
}
