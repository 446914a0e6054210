package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class DisableReminderClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public DisableReminderClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // Long.MAX_VALUE is later than any System.currentTimeMillis() reading, unlike the current
        // time stored by the remind-later choice.
        Settings.setUpdateReminderDelayableAlertTime(this.activity, Long.MAX_VALUE);
        Intent localIntent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(localIntent);
    }
}
