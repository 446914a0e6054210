package unnamed;

import android.widget.TextView;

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
    // Skipped once the fragment is detached and getActivity() returns null. Visibility 4 is
    // View.INVISIBLE, so the second label keeps its space.
    if(fragment.getActivity() != null)
    {
      ((TextView)fragment.getActivity().findViewById(2131296381)).setText(fragment.getString(2131493050));
      ((TextView)fragment.getActivity().findViewById(2131296382)).setVisibility(4);
    }
  }
}
