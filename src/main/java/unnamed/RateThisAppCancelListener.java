/*
 * Calls RateThisApp.b with the stored context when the dialog it is attached to is cancelled, for
 * example by Back or a touch outside it.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.kobakei.ratethisapp.RateThisApp;

public final class RateThisAppCancelListener implements DialogInterface.OnCancelListener {
    final Context context;

    public RateThisAppCancelListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        RateThisApp.b(context);
    }
}
