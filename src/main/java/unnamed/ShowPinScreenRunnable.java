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
   // During a cached-server attempt a rejected PIN only shows a warning. Otherwise the PIN entry
   // screen opens.
   if(!receiver.fragment.authorizingCachedServer)
   {
     ((MainActivity)receiver.fragment.getActivity()).ShowEnterPinScreen();
     ((MainActivity)receiver.fragment.getActivity()).PrepareForInvalidPinIfServerWasAdded();
     return;
   } else
   {
     ((MainActivity)receiver.fragment.getActivity()).ShowIncorrectPinWarning();
     return;
   }
 }
}
