/*
 * Supplies MediaStoreObserver with the external images table. It accepts existing files whose
 * fileName starts with "screenshot" (case-sensitive) and places them under /Pictures/Screenshots/.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.MediaObserver;

public final class ScreenshotImageObserver extends MediaStoreObserver
{
	final MediaObserver mediaObserver;

	public ScreenshotImageObserver(MediaObserver observer, Context context)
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
		return (candidate.fileName.startsWith("screenshot")) && (candidate.fileExists());
	}

	@Override
	protected final void buildRelativePath(MediaCandidate candidate)
	{
		// A file named screenshot_2.png gives "/Pictures/Screenshots/screenshot_2.png".
		candidate.relativePath = ("/Pictures/Screenshots/" + candidate.file.getName());
	}
}
