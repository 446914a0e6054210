/*
 * Runnable that turns off the video grid's pull-to-refresh spinner. It can be posted to run later
 * on the UI thread, where Android views must be changed.
 */
package unnamed;

import com.zalrodor.daemonsync.fragments.BrowseServerGridVideoFragment;

public final class StopVideoRefreshRunnable implements Runnable {
    final BrowseServerGridVideoFragment fragment;

    public StopVideoRefreshRunnable(BrowseServerGridVideoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
