/*
 * Dialog button handler that calls RateThisApp.a with the stored context, unlike the cancel and
 * later handlers, which call RateThisApp.b.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.kobakei.ratethisapp.RateThisApp;

public final class RateThisAppRateClickListener implements DialogInterface.OnClickListener {
    final Context context;

    public RateThisAppRateClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RateThisApp.a(context);
    }
}
