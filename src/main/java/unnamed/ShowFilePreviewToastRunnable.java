/*
 * Runnable that shows a short toast with the file-saved string resource, using the preview
 * fragment's activity as context and the fragment's resources for the text.
 */
package unnamed;

import android.widget.Toast;

import com.zalrodor.daemonsync.R;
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
    // Needs an attached fragment for the context.
    Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
  }
}
