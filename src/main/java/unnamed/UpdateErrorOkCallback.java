package unnamed;

import android.content.DialogInterface;

import com.zalrodor.daemonsync.activities.MainActivity;

public final class UpdateErrorOkCallback
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public UpdateErrorOkCallback(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    /**
     * This app is too old for the server, so it closes.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        this.activity.finish();
    }
}
