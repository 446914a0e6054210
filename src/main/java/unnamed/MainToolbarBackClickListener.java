/*
 * Passes a toolbar back click to ReturnToPreviousScreen on the host activity. The cast throws
 * ClassCastException if the fragment sits in any activity other than MainActivity.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.MainToolbarFragment;

public final class MainToolbarBackClickListener implements View.OnClickListener {
    final MainToolbarFragment toolbarFragment;

    public MainToolbarBackClickListener(final MainToolbarFragment toolbarFragment) {
        this.toolbarFragment = toolbarFragment;
    }

    @Override
    public final void onClick(View view) {
        ((MainActivity) toolbarFragment.getActivity()).ReturnToPreviousScreen();
    }

}
