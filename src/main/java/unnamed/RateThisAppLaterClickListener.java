/*
 * Dialog button handler that calls RateThisApp.b with the stored context for any button index it
 * receives, the same call made on cancel.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.kobakei.ratethisapp.RateThisApp;

public final class RateThisAppLaterClickListener implements DialogInterface.OnClickListener {
    final Context context;

    public RateThisAppLaterClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RateThisApp.b(context);
    }
}
