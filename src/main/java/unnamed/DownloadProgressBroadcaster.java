/*
 * A Progress whose RefreshProgress also sends an implicit broadcast with action
 * "updateDownloadProgressAction". The broadcast carries the current file path and progress, so
 * receivers registered for that action can follow the download.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.base.Progress;

import java.io.Serializable;

public final class DownloadProgressBroadcaster extends Progress implements Serializable
{
	private Context context;
	
	public DownloadProgressBroadcaster(Context context, long totalBytesToSend, int totalFilesCount)
	{
		super(context, totalBytesToSend, totalFilesCount);
		this.context = context;
	}

	@Override
	public final void RefreshProgress()
	{
		// The base refresh runs first, so the extras carry currentProgress as it stands
		// afterwards.
		super.RefreshProgress();
		Intent intent = new Intent("updateDownloadProgressAction");
		intent.setAction("updateDownloadProgressAction");
		intent.putExtra("filePath", this.currentFilePath);
		intent.putExtra("progress", this.currentProgress);
		context.sendBroadcast(intent);
	}
}
