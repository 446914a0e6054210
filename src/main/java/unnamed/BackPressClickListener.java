/*
 * Makes a toolbar button behave like the system Back key by calling onBackPressed on the activity
 * that hosts the fragment.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.fragments.ShowFullImageToolBarFragment;

public final class BackPressClickListener implements View.OnClickListener {
    final ShowFullImageToolBarFragment toolbarFragment;

    public BackPressClickListener(final ShowFullImageToolBarFragment toolbarFragment) {
        this.toolbarFragment = toolbarFragment;
    }

    @Override
    public final void onClick(View view) {
        toolbarFragment.getActivity().onBackPressed();
    }
}
