/*
 * Restarts server discovery on the main activity's find-server fragment by stopping any search and
 * then starting a new one. The constructor takes withAnimation before showSearching, the order in
 * which StartDiscovery receives them.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.MainActivity;

public final class RestartDiscoveryTask
        implements Runnable
{
    final MainActivity activity;
    final boolean showSearching;
    final boolean withAnimation;

    public RestartDiscoveryTask(MainActivity activity, boolean withAnimation, boolean showSearching)
    {
        this.activity = activity;
        this.withAnimation = withAnimation;
        this.showSearching = showSearching;
    }

    public final void run()
    {
        this.activity.findServerFragment.StopDiscovery();
        this.activity.findServerFragment.StartDiscovery(this.withAnimation, this.showSearching);
    }
}
