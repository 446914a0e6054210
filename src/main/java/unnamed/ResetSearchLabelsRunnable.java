package unnamed;

import android.view.View;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class ResetSearchLabelsRunnable
  implements Runnable
{

  final FindServerFragment fragment;

  public ResetSearchLabelsRunnable(FindServerFragment findserverfragment)
  {
    fragment = findserverfragment;
  }

  @Override
  public final void run()
  {
    // Skipped once the fragment is detached and getActivity() returns null. INVISIBLE keeps
    // the second label's space.
    if(fragment.getActivity() != null)
    {
      ((TextView)fragment.getActivity().findViewById(R.id.txtHeader)).setText(fragment.getString(R.string.searching_servers));
      fragment.getActivity().findViewById(R.id.txtSiteLink).setVisibility(View.INVISIBLE);
    }
  }
}
