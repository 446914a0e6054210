package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.fragments.SyncInProgressFragment;
import com.zalrodor.daemonsync.models.SyncStatus;

public final class SyncStopClickListener implements View.OnClickListener {
    final SyncInProgressFragment fragment;

    public SyncStopClickListener(SyncInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // Acts only while the stored status is IN_PROGRESS. After requesting the stop it hides and
        // disables stop, and leaves sync-again shown and clickable.
        if (Settings.getLastSyncStatus(fragment.getActivity()) == SyncStatus.IN_PROGRESS) {
            ((MainActivity) fragment.getActivity()).btnStopSyncOnClick(v);


            fragment.stopButton.setVisibility(View.INVISIBLE);
            fragment.stopButton.setClickable(false);
            fragment.syncAgainButton.setVisibility(View.VISIBLE);
            fragment.syncAgainButton.setClickable(true);
        }
    }
}
