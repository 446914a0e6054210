package unnamed;

import com.zalrodor.daemonsync.BrowseServerService;

import org.w3c.dom.Document;

/**
 * Keeps one service and document so handleMediaFileList can run later as a task.
 */
public final class BrowseServerDocumentRunnable implements Runnable {
    final BrowseServerService service;
    final Document document;

    public BrowseServerDocumentRunnable(BrowseServerService service, Document document) {
        this.service = service;
        this.document = document;
    }

    @Override
    public final void run() {
        BrowseServerService.handleMediaFileList(service, document);
    }
}
