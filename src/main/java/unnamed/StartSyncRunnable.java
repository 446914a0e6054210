/*
 * Starts a sync from the main screen: it marks the sync as requested, hides the sync-OK fragment
 * instantly, shows the in-progress fragment, sets the tip text, and only then starts SyncService.
 */
package unnamed;

import android.content.Intent;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class StartSyncRunnable
        implements Runnable
{
    final MainActivity activity;

    public StartSyncRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        MainActivity.setSyncRequested(this.activity);
        this.activity.syncProgressOkFragment.HideInstantly();
        this.activity.syncInProgressFragment.Show();
        this.activity.slidingPanelFragment.SetTipText(this.activity.getString(R.string.home_screen_buttons_tip));
        this.activity.startService(new Intent(this.activity, SyncService.class));
    }
}
