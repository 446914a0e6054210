/*
 * Broadcast receiver that hands every intent it receives to
 * FullFilePreviewFragment.dispatchCommand for its fragment; the context argument is not used.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;

public final class FilePreviewReceiver extends BroadcastReceiver
{

  final FullFilePreviewFragment fragment;

  public FilePreviewReceiver(FullFilePreviewFragment fullfilepreviewfragment)
  {
    fragment = fullfilepreviewfragment;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    FullFilePreviewFragment.dispatchCommand(fragment, intent);
  }
}
