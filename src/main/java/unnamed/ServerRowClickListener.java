/*
 * Row click listener that passes its server to the adapter's clickListener, reading that field at
 * click time, so a listener set after the row was bound still gets the click.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.models.DiscoveredServer;

final class ServerRowClickListener
  implements android.view.View.OnClickListener
{

  final DiscoveredServerAdapter adapter;
  final DiscoveredServer server;

  ServerRowClickListener(DiscoveredServerAdapter discoveredserveradapter, DiscoveredServer discoveredserver)
  {
    adapter = discoveredserveradapter;
    server = discoveredserver;
  }

  @Override
  public final void onClick(View view)
  {
    adapter.clickListener.OnServerClicked(server);
  }
}
