/*
 * Click listener that calls FullFilePreviewFragment.toggleBars on the fragment it was built with,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;

public final class FilePreviewClickListener
  implements android.view.View.OnClickListener
{

  final FullFilePreviewFragment fragment;

  public FilePreviewClickListener(FullFilePreviewFragment fullfilepreviewfragment)
  {
    fragment = fullfilepreviewfragment;
  }

  @Override
  public final void onClick(View view)
  {
    FullFilePreviewFragment.toggleBars(fragment);
  }
}
