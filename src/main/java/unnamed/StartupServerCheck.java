/*
 * Chooses the main screen at startup from the servers stored for the current Wi-Fi network,
 * matched by SSID or BSSID. With none stored it shows the find-server screen; otherwise it hides
 * every fragment and then restores the screen, shows sync progress, or shows the logo and starts
 * discovery. The static MainActivity.IS_INITED flag selects the restore on later runs, and the
 * other two branches set it.
 */
package unnamed;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.SyncStatus;

final class StartupServerCheck
        implements Runnable
{
    final MainActivityRunnable host;

    StartupServerCheck(MainActivityRunnable host)
    {
        this.host = host;
    }

    public final void run()
    {
        DiscoveredServerList servers = host.database.getSeversForSsidOrBssid(Utils.GetCurrentSsid(host.mainActivity), Utils.GetCurrentBssid(host.mainActivity));
        // Both null and empty results count as no known server.
        if ((servers == null) || (servers.isEmpty())) {
            host.mainActivity.ShowFindServerScreen(true, false);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Server ").append(host.database.getAllDiscoveredServers().get(0).getDisplayName()).append(" is present in DB.");

            MainActivity.hideAllFragmentsFor(host.mainActivity);
            if (MainActivity.IS_INITED)
            {
                MainActivity.restoreScreen(host.mainActivity);
            }
            else if (Settings.getLastSyncStatus(host.mainActivity).equals(SyncStatus.IN_PROGRESS))
            {
                // Reached before initialization when the last sync status is IN_PROGRESS, so the
                // sync screen comes back and the request is marked again.
                host.mainActivity.ShowSyncScreen();
                MainActivity.setSyncRequested(host.mainActivity);
                MainActivity.IS_INITED = true;
            }
            else
            {
                host.mainActivity.logoFragment.Show();
                host.mainActivity.findServerFragment.ShowSearchingServersText();
                host.mainActivity.findServerFragment.StartDiscoveryWithoutAnimation();

                MainActivity.IS_INITED = true;
            }
        }
    }
}
