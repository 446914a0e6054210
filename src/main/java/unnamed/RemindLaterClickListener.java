package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class RemindLaterClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public RemindLaterClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Stores the current time as the delayable alert time, then restarts the activity with its
        // own intent.
        Settings.setUpdateReminderDelayableAlertTime(this.activity, System.currentTimeMillis());

        Intent localIntent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(localIntent);
    }
}
