/*
 * Adds one discovered server to the find-server fragment's adapter and refreshes the list: it
 * clears the status text, then hides or shows the list fragment depending on whether a target IP
 * is set.
 */
package unnamed;

import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class AddServerRunnable
  implements Runnable
{

  final FindServerFragment fragment;
  final DiscoveredServer server;

  public AddServerRunnable(FindServerFragment findserverfragment, DiscoveredServer discoveredserver)
  {
    fragment = findserverfragment;
    server = discoveredserver;
  }

  @Override
  public final void run()
  {
    FindServerFragment.showStatusTextFor(fragment, "");
    // With a target IP set, the list is hidden at once even though the server is still added to
    // the adapter.
    if(fragment.targetIp != null)
    {
      fragment.serversListFragment.HideInstantly();
    } else
    {
      fragment.serversListFragment.ShowInstanlty();
    }
    // Checked before add(), so showServersList runs only when this is the first server in the
    // adapter.
    if(fragment.serverAdapter.getCount() == 0)
    {
      FindServerFragment.showServersList(fragment);
    }
    fragment.serverAdapter.add(server);
    // The adapter is set on the list fragment again after every add.
    fragment.serversListFragment.SetAdapter(fragment.serverAdapter);
  }
}
