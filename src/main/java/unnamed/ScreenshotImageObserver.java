package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.MediaObserver;

public final class ScreenshotImageObserver extends MediaStoreObserver
{
	final MediaObserver mediaObserver;

	public ScreenshotImageObserver(MediaObserver observer, Context paramContext)
	{
		super(observer, paramContext);
		this.mediaObserver = observer;
	}

	@Override
	protected final Uri getMediaUri()
	{
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected final boolean matchesFile(MediaCandidate paramMediaStoreFile)
	{
		// fileName must be non-null; a missing or absent file never matches.
		return (paramMediaStoreFile.fileName.startsWith("screenshot")) && (paramMediaStoreFile.fileExists());
	}

	@Override
	protected final void buildRelativePath(MediaCandidate paramMediaStoreFile)
	{
		// file is non-null here because matchesFile checked fileExists first.
		paramMediaStoreFile.relativePath = ("/Pictures/Screenshots/" + paramMediaStoreFile.file.getName());
	}
}
