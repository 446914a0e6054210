/*
 * Handles the cancel button of a download progress fragment. It stops the download one layer at a
 * time: the fragment flag, queued full-file requests, the ServerCommunicator cancel flag and
 * downloads, postponed files in FileManager, a Toast, then the BrowseServerFilesActivity. The
 * fragment is hidden last.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.zalrodor.daemonsync.FileManager;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.RequestsManager;
import com.zalrodor.daemonsync.ServerCommunicator;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.fragments.ProgressFragment;

public final class CancelDownloadClickListener implements View.OnClickListener {
    final ProgressFragment progressFragment;

    public CancelDownloadClickListener(final ProgressFragment progressFragment) {
        this.progressFragment = progressFragment;
    }

    @Override
    public final void onClick(View view) {
        progressFragment.isCancelled = true;
        RequestsManager.getInstance().RemoveAllFullFiles();

        // The ServerCommunicator cancel flag is set before StopDownloadingFullFiles is called.
        ServerCommunicator.getInstance().SetIsCancelled(true);

        ServerCommunicator.getInstance().StopDownloadingFullFiles();

        // A new FileManager is built from the application context for this one call.
        FileManager fileManager = new FileManager(progressFragment.getActivity().getApplicationContext());
        fileManager.RemoveAllPostponedFilesFromDownloading();
        Toast.makeText(progressFragment.getActivity(), progressFragment.getString(R.string.download_canceled), Toast.LENGTH_SHORT).show();
        ((BrowseServerFilesActivity) progressFragment.getActivity()).CancelDownload();
        progressFragment.HideInstantly();
    }
}
