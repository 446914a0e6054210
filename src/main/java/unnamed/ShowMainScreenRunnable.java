package unnamed;

import com.zalrodor.daemonsync.DTMediaSyncApp;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;

public final class ShowMainScreenRunnable
 implements Runnable
{

 final MyResultReceiver receiver;

 public ShowMainScreenRunnable(MyResultReceiver myresultreceiver)
 {
   receiver = myresultreceiver;
 }

 @Override
 public final void run()
 {
   // Cleared first, so a later ShowPinScreenRunnable takes the PIN-entry branch.
   receiver.fragment.authorizingCachedServer = false;
   // Runs before the main screen is shown and auto-sync starts.
   FindServerFragment.onServerAuthorized(receiver.fragment);
   ((MainActivity)receiver.fragment.getActivity()).ShowMainScreen(true);
   ((DTMediaSyncApp)receiver.fragment.getActivity().getApplication()).AutoSync();
 }
}
