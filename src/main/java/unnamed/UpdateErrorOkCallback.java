/*
 * Dialog button listener that finishes MainActivity. It ignores which, so every button it is
 * attached to closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalrodor.daemonsync.activities.MainActivity;

public final class UpdateErrorOkCallback
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public UpdateErrorOkCallback(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * This app is too old for the server, so it closes.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}
