/*
 * Runnable that calls OnServerClicked on the find-server fragment for one server;
 * SearchFinishedRunnable posts it on the UI thread to select a single search result.
 */
package unnamed;

import com.zalrodor.daemonsync.models.DiscoveredServer;

final class ServerClickRunnable
  implements Runnable
{

  final SearchFinishedRunnable outer;
  final DiscoveredServer server;

  ServerClickRunnable(SearchFinishedRunnable searchfinishedrunnable, DiscoveredServer discoveredserver)
  {
    outer = searchfinishedrunnable;
    server = discoveredserver;
  }

  @Override
  public final void run()
  {
    outer.fragment.OnServerClicked(server);
  }
}
