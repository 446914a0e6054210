package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.zalrodor.daemonsync.PaymentHelper;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;

public final class BillingServiceConnection implements ServiceConnection {
    final PaidFeatureDescriptionActivity activity;

    public BillingServiceConnection(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds the payment helper and asks for the items' details; the answer arrives through
     * BillingReceiver and, when it is OK, ItemsInitedReceiver.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.billingService = IInAppBillingService.Stub.asInterface(service);
        activity.paymentHelper = new PaymentHelper(activity, PaidFeatureDescriptionActivity.getBillingReceiver(activity), activity.billingService);
        try {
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
