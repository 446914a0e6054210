/*
 * Finishes the activity it was built with, whichever dialog button triggers it, since the which
 * argument is never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;

public final class PurchaseAlertListener implements DialogInterface.OnClickListener {
    final PaidFeatureDescriptionActivity activity;

    public PurchaseAlertListener(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * OK on the "purchase done" alert closes the screen.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
