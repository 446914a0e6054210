/*
 * Click listener that passes the clicked view to the hosting MainActivity's
 * btnSyncOnClickAndPlayAnim; the home buttons fragment must be attached to a MainActivity when
 * clicked.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.HomeScreenButtonsFragment;

public final class SyncButtonClickListener
  implements android.view.View.OnClickListener
{

  final HomeScreenButtonsFragment fragment;

  public SyncButtonClickListener(HomeScreenButtonsFragment homescreenbuttonsfragment)
  {
    fragment = homescreenbuttonsfragment;
  }

  @Override
  public final void onClick(View view)
  {
    ((MainActivity)fragment.getActivity()).btnSyncOnClickAndPlayAnim(view);
  }
}
