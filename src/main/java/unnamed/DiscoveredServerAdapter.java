/*
 * List adapter that shows each discovered server as a row with its name and IP. It reuses row
 * views through a holder kept in each view's tag and wires every row to report clicks through the
 * public clickListener field.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.interfaces.IServerClickedListener;
import com.zalrodor.daemonsync.models.DiscoveredServer;

import java.util.LinkedList;

public final class DiscoveredServerAdapter extends ArrayAdapter
{

  private LayoutInflater inflater;
  private int layoutResId;
  /**
   * Set by the owner and read only when a row is clicked, so it must be non-null before the first
   * click.
   */
  public IServerClickedListener clickListener;

  public DiscoveredServerAdapter(Context context, LinkedList linkedlist)
  {
    super(context, R.layout.found_server_listview_item, linkedlist);
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    layoutResId = R.layout.found_server_listview_item;
  }

  @Override
  public final View getView(int position, View view, ViewGroup viewgroup)
  {
    ServerRowHolder holder;
    // A null view means there is no recycled row: one is inflated and its child views are cached
    // in a ServerRowHolder, so later calls skip findViewById.
    if(view == null)
    {
      view = inflater.inflate(layoutResId, null);
      holder = new ServerRowHolder();
      holder.nameView = (TextView)view.findViewById(R.id.txtView);
      holder.layout = (RelativeLayout)view.findViewById(R.id.root);
      holder.ipView = (TextView)view.findViewById(R.id.txtIpAddress);
      view.setTag(holder);
    } else
    {
      holder = (ServerRowHolder)view.getTag();
    }
    DiscoveredServer discoveredserver = (DiscoveredServer)getItem(position);
    // A new listener is bound on every call because a recycled row may now show a different
    // server.
    holder.layout.setOnClickListener(new ServerRowClickListener(this, discoveredserver));
    holder.nameView.setText(discoveredserver.getName());
    holder.ipView.setText(discoveredserver.getIp());
    return view;
  }
}
