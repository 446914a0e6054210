/*
 * Sync progress notification for a SyncService, shown under the fixed NOTIFICATION_SYNC_STATUS_ID
 * and built on NotificationProgress. The constructor, startNotification and finishNotification
 * each re-apply the builder defaults with a subtext formatted from notif_sync_subtext and the
 * server's name. Start makes the notification launch the main activity, and Finish sets a success
 * text with an intent back to MainActivity. updateCurrentFile passes each file's length to the
 * base class.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.base.NotificationProgress;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.MediaSyncFile;

public final class ProgressNotification extends NotificationProgress {

	final SyncService syncService;
	DiscoveredServer server;
	/**
	 * The last file passed to updateCurrentFile; null until the first call.
	 */
	MediaSyncFile currentFile;

	public ProgressNotification(SyncService syncService, Context context,
			long maxValue, DiscoveredServer server, int filesCount) {
		super(Constants.NOTIFICATION_SYNC_STATUS_ID, context, maxValue, filesCount);
		this.syncService = syncService;
		this.server = server;
		this.InitBuilderWithDefaults(String.format(syncService.getString(R.string.notif_sync_subtext), server.getName()));
	}

	public final void updateCurrentFile(MediaSyncFile mediaSyncFile)
	{
		this.currentFile = mediaSyncFile;
		super.setCurrentFile(currentFile.getLength());
	}

	public final void startNotification() 
	{
		super.Start(syncService.getString(R.string.notif_syncing), MainActivity.getLaunchMainActivityPendingIntent(context));
		// Defaults are re-applied right after Start, just as they are applied before Finish.
		this.InitBuilderWithDefaults(String.format(syncService.getString(R.string.notif_sync_subtext), server.getName()));
	}

	public final void finishNotification() 
	{
		Intent backIntent = new Intent(syncService, MainActivity.class);
		// Uses request code 0 and no flags.
		PendingIntent pBackIntent = PendingIntent.getActivity(syncService, 0, backIntent, 0);
		this.InitBuilderWithDefaults(String.format(syncService.getString(R.string.notif_sync_subtext), server.getName()));
		super.Finish(pBackIntent, syncService.getString(R.string.notif_sync_ok));
	}
}
