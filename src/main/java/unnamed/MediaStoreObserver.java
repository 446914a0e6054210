package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import com.zalrodor.daemonsync.MediaObserver;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;

/**
 * Subclasses choose which media URI to watch, which entries qualify, and where each one goes.
 */
public abstract class MediaStoreObserver extends ContentObserver
{
	final MediaObserver observer;
	protected Context context;

	public MediaStoreObserver(MediaObserver observer, Context paramContext)
	{
		// No handler, so onChange runs on the thread that delivers the change.
		super(null);
		this.observer = observer;
		this.context = paramContext;
	}

	@Override
	public void onChange(boolean paramBoolean)
	{
		// Changes are ignored completely when auto-sync is off.
		if (Settings.getIsAutoSync(this.context))
		{
			try
			{
				// Waits 5 s before the lookup and blocks the delivering thread meanwhile; an
				// interrupt only prints its trace and goes on.
				Thread.sleep(5000L);
			}
			catch (InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
			}
			Uri localUri = getMediaUri();
			getClass().getSimpleName();
			new StringBuilder("selfChange: ").append(paramBoolean).append(" Uri: ").append(localUri);
			
			MediaCandidate localMediaCandidate = MediaObserver.getLatestMediaFile(this.observer, this.context.getApplicationContext(), localUri);
			// matchesFile must run first, since buildRelativePath relies on its file check.
			if ((localMediaCandidate != null) && (matchesFile(localMediaCandidate)))
			{
				buildRelativePath(localMediaCandidate);
				Intent localIntent = new Intent(this.context, SyncService.class);
				getClass().getSimpleName();
				new StringBuilder(" Path: ").append(localMediaCandidate.file.getPath()).append(" Relative path: ").append(localMediaCandidate.relativePath);
				// SyncService gets the absolute path and the relative path under these keys.
				localIntent.putExtra("single_file_path", localMediaCandidate.file.getPath());
				localIntent.putExtra("single_file_relative_path", localMediaCandidate.relativePath);
				this.context.startService(localIntent);
				
				getClass().getSimpleName();
				new StringBuilder("detected file: ").append(localMediaCandidate.file.getName()).toString();
			}
		}
	}

	protected abstract Uri getMediaUri();

	protected abstract boolean matchesFile(MediaCandidate paramMediaStoreFile);

	protected abstract void buildRelativePath(MediaCandidate paramMediaStoreFile);
}
