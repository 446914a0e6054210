/*
 * Sets the update reminder time to now and restarts the main activity with its current intent.
 * DisableReminderClickListener does the same with Long.MAX_VALUE in place of the current time.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class RemindLaterClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public RemindLaterClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Settings.setUpdateReminderDelayableAlertTime(this.activity, System.currentTimeMillis());

        Intent intent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
