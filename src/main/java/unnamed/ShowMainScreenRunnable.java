/*
 * Finishes selecting a server for the find-server fragment: it clears authorizingCachedServer,
 * saves the selected server, shows the main screen and starts an automatic sync through the
 * application object.
 */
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
   // Cleared first, so a later ShowPinScreenRunnable opens the PIN entry screen instead of the
   // incorrect-PIN warning.
   receiver.instance.authorizingCachedServer = false;
   FindServerFragment.saveSelectedServer(receiver.instance);
   ((MainActivity)receiver.instance.getActivity()).ShowMainScreen(true);
   ((DTMediaSyncApp)receiver.instance.getActivity().getApplication()).AutoSync();
 }
}
