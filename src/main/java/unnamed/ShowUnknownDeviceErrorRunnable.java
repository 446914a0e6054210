/*
 * Shows the unknown-device text through MainActivity.ShowErrorText, taking the activity and
 * resources from receiver.instance.
 */
package unnamed;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.FindServerFragment.MyResultReceiver;

public final class ShowUnknownDeviceErrorRunnable
  implements Runnable
{

  /**
   * Only receiver.instance is used, and it is read when run executes, not at construction.
   */
  final MyResultReceiver receiver;

  public ShowUnknownDeviceErrorRunnable(MyResultReceiver myresultreceiver)
  {
    receiver = myresultreceiver;
  }

  /**
   * Must run while the fragment is attached to a MainActivity, since getActivity() is cast without
   * a check.
   */
  @Override
  public final void run()
  {
    ((MainActivity)receiver.instance.getActivity()).ShowErrorText(receiver.instance.getResources().getString(R.string.unknown_device));
  }
}
