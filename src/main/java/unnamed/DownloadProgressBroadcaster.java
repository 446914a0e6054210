package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.base.Progress;

import java.io.Serializable;

public final class DownloadProgressBroadcaster extends Progress implements Serializable
{
	private Context context;
	
	public DownloadProgressBroadcaster(Context paramContext, long paramLong, int paramInt)
	{
		super(paramContext, paramLong, paramInt);
		this.context = paramContext;
	}

	@Override
	public final void RefreshProgress()
	{
		// super runs first, so the broadcast carries the values left after it.
		super.RefreshProgress();
		// Receivers match this action and read the "filePath" and "progress" extras.
		Intent localIntent = new Intent("updateDownloadProgressAction");
		localIntent.setAction("updateDownloadProgressAction");
		localIntent.putExtra("filePath", this.currentFilePath);
		localIntent.putExtra("progress", this.currentProgress);
		context.sendBroadcast(localIntent);
	}
}
