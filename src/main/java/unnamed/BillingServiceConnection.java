package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;

import java.util.ArrayList;

/**
 * Ties PaidFeatureDescriptionActivity's billingService and paymentHelper fields to the binding.
 * Both are set on connect and cleared on disconnect, and RestrictionButtonClickListener checks
 * paymentHelper for null before buying.
 */
public final class BillingServiceConnection implements ServiceConnection {
    final PaidFeatureDescriptionActivity activity;

    public BillingServiceConnection(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the payment helper, lifts the download restriction when the store lists the feature as
     * bought, and asks for the items' details; the answer arrives through
     * BillingReceiver and, when it is OK, ItemsInitedReceiver.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
        activity.paymentHelper = new PaymentHelper(activity, PaidFeatureDescriptionActivity.getBillingReceiver(activity), activity.billingService);
        try {
            ArrayList owned = activity.paymentHelper.GetPurchases();
            // A null list, or one without the product, leaves the setting as it is. This code only
            // ever lifts the restriction.
            if (owned != null && owned.contains(PaymentHelper.ID_SEND_TO_DEVICE)) {
                Settings.setIsDownloadRestricionEnabled(activity, false);
            }
            // Never reached when GetPurchases throws, so in that case no item details, and hence
            // no price, arrive.
            activity.paymentHelper.GetSkuDetails();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
        activity.paymentHelper = null;
    }
}
