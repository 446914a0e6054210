/*
 * Processes one server Document for a queued download item as a task. For full-size files it first
 * makes sure the service's shared notification and progress broadcaster exist and name the current
 * file. It then passes the document to handleFileDownload and calls Continue on the service's
 * communicator. Both progress objects live on the service and are reused by later tasks.
 */
package unnamed;

import com.zalrodor.daemonsync.BrowseServerService;
import com.zalrodor.daemonsync.DownloadNotificationProgress;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;

import org.w3c.dom.Document;

public final class BrowseServerDownloadRunnable implements Runnable {
    final BrowseServerService service;
    final ServerRequestQueueItem item;
    final Document document;

    public BrowseServerDownloadRunnable(BrowseServerService service, ServerRequestQueueItem item, Document document) {
        this.service = service;
        this.item = item;
        this.document = document;
    }

    @Override
    public final void run() {
        if (item.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) {
            if (service.downloadNotification == null) {
                // The notification is created only when absent, sized to the bytes still to fetch
                // with a file count of 1. A full size of 10,000,000 minus a last received byte of
                // 4,000,000 gives 6,000,000. An existing notification keeps the totals it was made
                // with.
                service.downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID, service, item.getFileToBeDownloaded().serverPreviewFile.getFullFileSize() - item.getFileToBeDownloaded().serverPreviewFile.getLastReceivedByte(service.getApplicationContext()), 1);
            }

            service.downloadNotification.SetCurrentDownloadFilePath(item.getFileToBeDownloaded().serverPreviewFile.getRelativePath());

            if (service.downloadProgress == null) {
                service.downloadProgress = new DownloadProgressBroadcaster(service.getApplicationContext(), item.getFileToBeDownloaded().serverPreviewFile.getFullFileSize() - item.getFileToBeDownloaded().serverPreviewFile.getLastReceivedByte(service.getApplicationContext()), 1);
            }

            service.downloadProgress.SetCurrentFilePath(item.getFileToBeDownloaded().serverPreviewFile.getRelativePath());
            // The path is set before the refresh, so the broadcast names this file.
            service.downloadProgress.RefreshProgress();
        }

        // This runs for every scale type, and Continue is called only after it returns.
        BrowseServerService.handleFileDownload(service, document, item);
        service.GetServerCommunicator().Continue();
    }
}
