/*
 * Supplies MediaStoreObserver with the external images table. It accepts existing files whose
 * fileName starts with "camera" and places them under /Camera Uploads/.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.MediaObserver;

public final class CameraImageObserver extends MediaStoreObserver
{
	final MediaObserver mediaObserver;

	public CameraImageObserver(MediaObserver observer, Context context)
	{
		super(observer, context);
		this.mediaObserver = observer;
	}

	@Override
	protected final Uri getMediaUri()
	{
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected final boolean matchesFile(MediaCandidate candidate)
	{
		return (candidate.fileName.startsWith("camera")) && (candidate.fileExists());
	}

	@Override
	protected final void buildRelativePath(MediaCandidate candidate)
	{
		// matchesFile has already confirmed the file exists, so it is non-null here. A file named
		// camera_1.jpg gives "/Camera Uploads/camera_1.jpg".
		candidate.relativePath = ("/Camera Uploads/" + candidate.file.getName());
	}
}
