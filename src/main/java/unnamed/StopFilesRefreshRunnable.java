/*
 * Runnable that turns off the files grid's pull-to-refresh spinner. It can be posted to run later
 * on the UI thread, where Android views must be changed.
 */
package unnamed;

import com.zalrodor.daemonsync.fragments.BrowseServerGridFilesFragment;

public final class StopFilesRefreshRunnable implements Runnable {
    final BrowseServerGridFilesFragment fragment;

    public StopFilesRefreshRunnable(BrowseServerGridFilesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
