package unnamed;

import android.os.Bundle;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class ShowServerErrorAndSiteRunnable
 implements Runnable
{

 final Bundle bundle;
 final MyResultReceiver receiver;

 public ShowServerErrorAndSiteRunnable(MyResultReceiver myresultreceiver, Bundle bundle1)
 {
   receiver = myresultreceiver;
   bundle = bundle1;
 }

 @Override
 public final void run()
 {
   // The list is hidden even when the message is skipped.
   receiver.fragment.serversListFragment.HideInstantly();
   // A missing server or a detached fragment skips both the message and the site link.
   if(bundle.getSerializable("server") != null && receiver.fragment.getActivity() != null)
   {
     ((MainActivity)receiver.fragment.getActivity()).ShowErrorText(String.format(receiver.fragment.getResources().getString(2131492999), new Object[] {
       ((DiscoveredServer)bundle.getSerializable("server")).getName()
     }));
     ((MainActivity)receiver.fragment.getActivity()).ShowSiteLink();
   }
 }
}
