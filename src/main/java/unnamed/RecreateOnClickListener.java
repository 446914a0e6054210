/*
 * Restarts the main activity from a dialog button by finishing it and starting a new instance with
 * its current intent, so the screen is rebuilt with the same extras.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.MainActivity;

public final class RecreateOnClickListener
        implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public RecreateOnClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = this.activity.getIntent();
        this.activity.finish();
        this.activity.startActivity(intent);
    }
}
