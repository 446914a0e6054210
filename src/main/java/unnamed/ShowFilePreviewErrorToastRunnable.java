package unnamed;

import android.widget.Toast;

import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;

public final class ShowFilePreviewErrorToastRunnable
  implements Runnable
{

  final FullFilePreviewFragment fragment;

  public ShowFilePreviewErrorToastRunnable(FullFilePreviewFragment fullfilepreviewfragment)
  {
    fragment = fullfilepreviewfragment;
  }

  @Override
  public final void run()
  {
    String s = fragment.getResources().getString(2131492951);
    // Duration 0 is Toast.LENGTH_SHORT. Needs an attached fragment for the context.
    Toast.makeText(fragment.getActivity(), s, 0).show();
  }
}
