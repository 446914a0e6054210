/*
 * Supplies MediaStoreObserver with the external video table. It accepts an existing file only when
 * fileName equals "camera" and places it under /Camera Uploads/Video/.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.MediaObserver;

public final class CameraVideoObserver extends MediaStoreObserver
{
	final MediaObserver mediaObserver;

	public CameraVideoObserver(MediaObserver observer, Context context)
	{
		super(observer, context);
		this.mediaObserver = observer;
	}

	@Override
	protected final Uri getMediaUri()
	{
		return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected final boolean matchesFile(MediaCandidate candidate)
	{
		return (candidate.fileName.equals("camera")) && (candidate.fileExists());
	}

	@Override
	protected final void buildRelativePath(MediaCandidate candidate)
	{
		// The file is non-null here because matchesFile passed. A file named v1.mp4 gives "/Camera
		// Uploads/Video/v1.mp4".
		candidate.relativePath = ("/Camera Uploads/Video/" + candidate.file.getName());
	}
}
