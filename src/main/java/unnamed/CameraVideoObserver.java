package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.MediaObserver;

public final class CameraVideoObserver extends MediaStoreObserver
{
	final MediaObserver mediaObserver;

	public CameraVideoObserver(MediaObserver observer, Context paramContext)
	{
		super(observer, paramContext);
		this.mediaObserver = observer;
	}

	@Override
	protected final Uri getMediaUri()
	{
		// Watches the external video collection.
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected final boolean matchesFile(MediaCandidate paramMediaStoreFile)
	{
		// Only an exact name match counts, and the file must exist.
		return (paramMediaStoreFile.fileName.equals("camera")) && (paramMediaStoreFile.fileExists());
	}

	@Override
	protected final void buildRelativePath(MediaCandidate paramMediaStoreFile)
	{
		// file is non-null here because matchesFile checked fileExists first.
		paramMediaStoreFile.relativePath = ("/Camera Uploads/Video/" + paramMediaStoreFile.file.getName());
	}
}
