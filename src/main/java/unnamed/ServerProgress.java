/*
 * Progress tracker for a sync that, on each refresh, also broadcasts the current progress value
 * and the service's server as UPDATE_GUI_PROGRESS_ACTION, which MainReceiver turns into a progress
 * update.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.base.Progress;

public final class ServerProgress extends Progress {

	final SyncService syncService;

	public ServerProgress(SyncService syncService, Context ctx, long maxValue, int filesCount) 
	{
		super(ctx, maxValue, filesCount);
		this.syncService = syncService;
	}

	@Override
	public final void RefreshProgress() 
	{
		super.RefreshProgress();

		// Built after the base refresh, so the broadcast carries the currentProgress value left by
		// it.
		Intent intent = new Intent(MainActivity.UPDATE_GUI_PROGRESS_ACTION);
		intent.putExtra("value", currentProgress);
		intent.putExtra("server", SyncService.getServer(syncService));

		this.syncService.sendBroadcast(intent);
	}

}
