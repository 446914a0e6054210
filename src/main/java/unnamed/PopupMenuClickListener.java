/*
 * Click listener that passes the clicked view to the hosting MainActivity's ShowPopup; the toolbar
 * fragment must be attached to a MainActivity when clicked.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.MainToolbarFragment;

public final class PopupMenuClickListener
  implements android.view.View.OnClickListener
{

  final MainToolbarFragment fragment;

  public PopupMenuClickListener(MainToolbarFragment maintoolbarfragment)
  {
    fragment = maintoolbarfragment;
  }

  @Override
  public final void onClick(View view)
  {
    ((MainActivity)fragment.getActivity()).ShowPopup(view);
  }
}
