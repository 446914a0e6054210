/*
 * Shows the not-found error built from the bundle's server name, then the site link, on the
 * hosting MainActivity. Unlike ShowServerErrorAndSiteRunnable it leaves the list as it is, and it
 * expects both a server entry in the bundle and an attached MainActivity.
 */
package unnamed;

import android.os.Bundle;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class ShowServerErrorWithSiteRunnable
 implements Runnable
{

 final Bundle bundle;
 final MyResultReceiver receiver;

 public ShowServerErrorWithSiteRunnable(MyResultReceiver myresultreceiver, Bundle bundle)
 {
   receiver = myresultreceiver;
   this.bundle = bundle;
 }

 @Override
 public final void run()
 {
   ((MainActivity)receiver.instance.getActivity()).ShowErrorText(String.format(receiver.instance.getResources().getString(R.string.parametrized_string_pc_not_found), new Object[] {
     ((DiscoveredServer)bundle.getSerializable("server")).getName()
   }));
   ((MainActivity)receiver.instance.getActivity()).ShowSiteLink();
 }
}
