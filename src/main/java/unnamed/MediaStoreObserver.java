/*
 * Base for observers of one MediaStore table. On each change, when auto sync is on, it waits five
 * seconds and asks MediaObserver for the newest entry from getMediaUri. If matchesFile accepts
 * that entry, it calls buildRelativePath and starts SyncService with both paths.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import com.zalrodor.daemonsync.MediaObserver;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;

public abstract class MediaStoreObserver extends ContentObserver
{
	final MediaObserver observer;
	protected Context context;

	public MediaStoreObserver(MediaObserver observer, Context context)
	{
		// With no Handler, onChange runs directly on the thread that delivers the notification,
		// and the sleep below blocks that thread.
		super(null);
		this.observer = observer;
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange)
	{
		if (Settings.getIsAutoSync(this.context))
		{
			try
			{
				Thread.sleep(5000L);
			}
			catch (InterruptedException e)
			{
				// An interrupt only cuts the wait short; the query still runs.
				e.printStackTrace();
			}
			Uri uri = getMediaUri();
			
			MediaCandidate candidate = MediaObserver.getLatestMediaFile(this.observer, this.context.getApplicationContext(), uri);
			if ((candidate != null) && (matchesFile(candidate)))
			{
				// This must run before the extras are written, because relativePath is null until
				// it is set.
				buildRelativePath(candidate);
				Intent intent = new Intent(this.context, SyncService.class);
				intent.putExtra("single_file_path", candidate.file.getPath());
				intent.putExtra("single_file_relative_path", candidate.relativePath);
				this.context.startService(intent);
				
			}
		}
	}

	protected abstract Uri getMediaUri();

	protected abstract boolean matchesFile(MediaCandidate candidate);

	protected abstract void buildRelativePath(MediaCandidate candidate);
}
