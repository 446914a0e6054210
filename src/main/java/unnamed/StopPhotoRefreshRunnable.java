/*
 * Runnable that turns off the photo grid's pull-to-refresh spinner. It can be posted to run later
 * on the UI thread, where Android views must be changed.
 */
package unnamed;

import com.zalrodor.daemonsync.fragments.BrowseServerGridPhotoFragment;

public final class StopPhotoRefreshRunnable implements Runnable {
    final BrowseServerGridPhotoFragment fragment;

    public StopPhotoRefreshRunnable(BrowseServerGridPhotoFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefreshLayout.setRefreshing(false);
    }
}
