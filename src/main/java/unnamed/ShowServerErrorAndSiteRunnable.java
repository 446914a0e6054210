/*
 * Hides the server list at once. Then, only if the bundle holds a server and the fragment is still
 * attached, it shows the not-found error with that server's name, followed by the site link.
 */
package unnamed;

import android.os.Bundle;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class ShowServerErrorAndSiteRunnable
 implements Runnable
{

 final Bundle bundle;
 final MyResultReceiver receiver;

 public ShowServerErrorAndSiteRunnable(MyResultReceiver myresultreceiver, Bundle bundle)
 {
   receiver = myresultreceiver;
   this.bundle = bundle;
 }

 @Override
 public final void run()
 {
   receiver.instance.serversListFragment.HideInstantly();
   // Without a server entry or an attached activity, the list is hidden and nothing else happens;
   // otherwise the server name fills the parametrized not-found string.
   if(bundle.getSerializable("server") != null && receiver.instance.getActivity() != null)
   {
     ((MainActivity)receiver.instance.getActivity()).ShowErrorText(String.format(receiver.instance.getResources().getString(R.string.parametrized_string_pc_not_found), new Object[] {
       ((DiscoveredServer)bundle.getSerializable("server")).getName()
     }));
     ((MainActivity)receiver.instance.getActivity()).ShowSiteLink();
   }
 }
}
