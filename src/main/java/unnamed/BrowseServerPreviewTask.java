/*
 * Runs receiveThumbnail off the UI thread for the Documents passed to execute. AsyncTask's
 * onPostExecute then hands the result to updateThumbnail on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;

import com.zalrodor.daemonsync.BrowseServerService;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import org.w3c.dom.Document;

public final class BrowseServerPreviewTask  extends AsyncTask {
    final BrowseServerService service;

    public BrowseServerPreviewTask(BrowseServerService service)
    {
        this.service = service;
    }

    @Override protected final Object doInBackground(Object[] documents)
    {
        ServerPreviewFile previewFile = null;
        for (int i = 0; i < documents.length; i++)
        {
            // Documents are handled in order and only the last result is kept. With no documents,
            // null reaches onPostExecute.
            previewFile = BrowseServerService.receiveThumbnail(service, (Document) documents[i]);
        }
        return previewFile;
    }

    @Override protected final void onPostExecute(Object result)
    {
        BrowseServerService.updateThumbnail(service, (ServerPreviewFile) result);
    }
}
