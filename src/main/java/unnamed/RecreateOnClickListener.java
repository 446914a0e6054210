package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.MainActivity;

public final class RecreateOnClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public RecreateOnClickListener(MainActivity paramMainActivity)
    {
        this.activity = paramMainActivity;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The intent is read before finish, so the same activity restarts with its original
        // extras.
        Intent localIntent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(localIntent);
    }
}
