/*
 * Chooses what to show from the fragment's authorizingCachedServer flag. While the flag is false,
 * it opens the PIN entry screen and prepares for an invalid PIN; while it is true, it shows only
 * the incorrect-PIN warning.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;

public final class ShowPinScreenRunnable
 implements Runnable
{

 final MyResultReceiver receiver;

 public ShowPinScreenRunnable(MyResultReceiver myresultreceiver)
 {
   receiver = myresultreceiver;
 }

 @Override
 public final void run()
 {
   if(!receiver.instance.authorizingCachedServer)
   {
     ((MainActivity)receiver.instance.getActivity()).ShowEnterPinScreen();
     ((MainActivity)receiver.instance.getActivity()).PrepareForInvalidPinIfServerWasAdded();
     return;
   } else
   {
     ((MainActivity)receiver.instance.getActivity()).ShowIncorrectPinWarning();
     return;
   }
 }
}
