/*
 * Implements MediaScannerConnection's scan-completed callback and keeps the BrowseServerService it
 * was created for. The callback receives the scanned path and its content Uri.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zalrodor.daemonsync.BrowseServerService;

public final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener
{
    final BrowseServerService service;

    public MediaScanCompletedListener(BrowseServerService service)
    {
        this.service = service;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {

    }
}
