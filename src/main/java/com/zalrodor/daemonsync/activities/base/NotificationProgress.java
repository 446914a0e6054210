/*
 * Shows the counters of Progress as a status-bar notification posted under one id.
 * InitBuilderWithDefaults must run first, because notifyBuilder starts as null and every other
 * method uses it. Each update posts the builder again under the same id, so it replaces the shown
 * notification. Start and Finish bracket a transfer and toggle inProgress.
 */
package com.zalrodor.daemonsync.activities.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.zalrodor.daemonsync.R;

public class NotificationProgress extends Progress {

	public int notificationID;
	public Context context;
	public NotificationManager notifyManager = null;
	public NotificationCompat.Builder notifyBuilder = null;
	/**
	 * Set only by Start (true) and Finish (false).
	 */
	boolean inProgress;

	public NotificationProgress(int notificationId, Context context, long sendBytes, int fileCount) {
		super(context, sendBytes, fileCount);
		this.context = context;
		this.notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notificationID = notificationId;
	}

	public void Start(String pendingText, PendingIntent senderIntent) {
		// Switches to a determinate bar with a maximum of 100, matching the percent from
		// Progress.RefreshProgress.
		this.notifyBuilder.setContentText(pendingText).setProgress(100,0, false).setContentIntent(senderIntent);
		this.notifyManager.notify(this.notificationID, this.notifyBuilder.build());
		this.inProgress = true;
	}

	public void Finish(PendingIntent senderIntent, String finishMsg) {
		// Auto-cancel removes the notification when the user taps it.
		this.notifyBuilder.setContentText(finishMsg).setContentIntent(senderIntent).setAutoCancel(true);
		this.notifyManager.notify(this.notificationID, this.notifyBuilder.build());
		this.inProgress = false;
	}

	@Override
	public void RefreshProgress() {
		super.RefreshProgress();

		// currentProgress is the 0–100 percent that super.RefreshProgress has just computed.
		this.notifyBuilder.setProgress(100, this.currentProgress, false);
		this.notifyManager.notify(this.notificationID, this.notifyBuilder.build());
	}

	public void SetContentTitle(String message) {
		this.notifyBuilder.setContentTitle(message);
		this.notifyManager.notify(this.notificationID, this.notifyBuilder.build());
	}

	public void SetContentText(String message) {
		this.notifyBuilder.setContentText(message);
		this.notifyManager.notify(this.notificationID, this.notifyBuilder.build());
	}

	public void InitBuilderWithDefaults(String contentTitle) {
		this.notifyBuilder = new NotificationCompat.Builder(this.context).setContentTitle(contentTitle)
				.setSmallIcon(R.drawable.settings_taker).setProgress(0, 0, false);
		this.notifyBuilder.build();
	}
}
