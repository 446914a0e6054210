/*
 * Watches one billing response for PaidFeatureDescriptionActivity and disables its buy button when
 * the code is not OK. Nothing here enables the button again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;
import com.zalrodor.daemonsync.commons.BillingResponseCode;

public final class BillingReceiver extends BroadcastReceiver {
    final PaidFeatureDescriptionActivity activity;

    public BillingReceiver(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Called directly by PaymentHelper with its "responseCode". When billing cannot answer, the
     * buy button is disabled, since no purchase could start.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing "responseCode" reads as -1 and is compared with OK's value like any other
        // code.
        if (intent.getIntExtra("responseCode", -1) != BillingResponseCode.BILLING_RESPONSE_RESULT_OK.getValue()) {
            activity.findViewById(R.id.payment_image_button).setEnabled(false);
        }
    }
}
