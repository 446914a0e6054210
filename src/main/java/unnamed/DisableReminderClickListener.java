/*
 * Sets the update reminder time to Long.MAX_VALUE, the largest long, where remind-later stores the
 * current time, then restarts the main activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class DisableReminderClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public DisableReminderClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Settings.setUpdateReminderDelayableAlertTime(this.activity, Long.MAX_VALUE);
        // Finishing and starting with the activity's own intent relaunches the main screen with
        // its original extras.
        Intent intent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
