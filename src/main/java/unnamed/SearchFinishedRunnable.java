/*
 * Runs when a server search ends. It sets the header to the refresh label, then picks what comes
 * next from the adapter's contents, the autoSelect flag and the fragment's serverAvailability.
 */
package unnamed;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.zalrodor.daemonsync.fragments.FindServerFragment.ServerAvailability;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class SearchFinishedRunnable
  implements Runnable
{

  final boolean autoSelect;
  final FindServerFragment fragment;

  public SearchFinishedRunnable(FindServerFragment findserverfragment, boolean autoSelect)
  {
    fragment = findserverfragment;
    this.autoSelect = autoSelect;
  }

  @Override
  public final void run()
  {
    FindServerFragment.showHeaderTextFor(fragment, fragment.getResources().getString(R.string.refresh_big));
    // With no adapter, only the activity's no-servers error is shown and everything below is
    // skipped.
    if(fragment.serverAdapter == null)
    {
      ((MainActivity)fragment.getActivity()).ShowNoServersError();
      return;
    }
    if(fragment.serverAdapter.getCount() == 0)
    {
      fragment.ShowNothingFoundText();
    }
    // Cleared on every path that passes the adapter check, before the auto-select and availability
    // checks run.
    fragment.ready = false;
    // Exactly one result with autoSelect picks that server as if its row were clicked; with two or
    // more servers, or with none, the code falls through.
    if(autoSelect && fragment.serverAdapter.getCount() == 1)
    {
      DiscoveredServer discoveredserver = (DiscoveredServer)fragment.serverAdapter.getItem(0);
      fragment.getActivity().runOnUiThread(new ServerClickRunnable(this, discoveredserver));
      return;
    }
    // Availability is decided only while it is still NONE; later runs leave it unchanged.
    if(fragment.serverAvailability == ServerAvailability.NONE)
    {
      // With autoSelect, or with no saved servers in the database, it becomes AVAILABLE; otherwise
      // it becomes NOT_AVAILABLE and the find-server screen is shown.
      if(autoSelect || fragment.database.getAllDiscoveredServers().size() <= 0)
      {
        fragment.serverAvailability = ServerAvailability.AVAILABLE;
        return;
      } else
      {
        fragment.serverAvailability = ServerAvailability.NOT_AVAILABLE;
        ((MainActivity)fragment.getActivity()).ShowFindServerScreen(true, false);
        return;
      }
    } else
    {
      return;
    }
  }
}
