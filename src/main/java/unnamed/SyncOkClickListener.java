/*
 * Passes the fragment's button click to MainActivity.btnSyncOnClick along with the clicked view.
 * The hosting activity must be a MainActivity, or the cast fails.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.SyncProgressOkFragment;

public final class SyncOkClickListener implements View.OnClickListener {
    final SyncProgressOkFragment fragment;

    public SyncOkClickListener(SyncProgressOkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        ((MainActivity) fragment.getActivity()).btnSyncOnClick(v);
    }
}
