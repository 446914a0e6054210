package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.SyncInProgressFragment;
import com.zalrodor.daemonsync.models.SyncStatus;

public final class SyncStartClickListener implements View.OnClickListener {
    final SyncInProgressFragment fragment;

    public SyncStartClickListener(SyncInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {

        // Ignored while the stored status is IN_PROGRESS, so a second tap cannot start another
        // sync. Afterwards stop stays shown and clickable, and sync-again is hidden.
        if (Settings.getLastSyncStatus(fragment.getActivity()) != SyncStatus.IN_PROGRESS) {
            fragment.stopButton.setVisibility(View.VISIBLE);
            fragment.stopButton.setClickable(true);
            ((MainActivity) fragment.getActivity()).btnSyncOnClick(v);


            fragment.syncAgainButton.setVisibility(View.INVISIBLE);
            fragment.syncAgainButton.setClickable(false);
        }
    }
}
