/*
 * Click listener that passes the clicked view to the hosting MainActivity's browse-server handler;
 * the home buttons fragment must be attached to a MainActivity when the click arrives.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.HomeScreenButtonsFragment;

public final class BrowseServerClickListener
  implements android.view.View.OnClickListener
{

  final HomeScreenButtonsFragment fragment;

  public BrowseServerClickListener(HomeScreenButtonsFragment homescreenbuttonsfragment)
  {
    fragment = homescreenbuttonsfragment;
  }

  @Override
  public final void onClick(View view)
  {
    ((MainActivity)fragment.getActivity()).btnBrowseServerOnClick(view);
  }
}
