package unnamed;

import android.widget.Toast;

import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;

public final class ShowFilePreviewToastRunnable
  implements Runnable
{

  final FullFilePreviewFragment fragment;

  public ShowFilePreviewToastRunnable(FullFilePreviewFragment fullfilepreviewfragment)
  {
    fragment = fullfilepreviewfragment;
  }

  @Override
  public final void run()
  {
    String s = fragment.getResources().getString(2131492953);
    // Duration 0 is Toast.LENGTH_SHORT. Needs an attached fragment for the context.
    Toast.makeText(fragment.getActivity(), s, 0).show();
  }
}
