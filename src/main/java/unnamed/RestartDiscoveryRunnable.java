/*
 * Runnable that restarts discovery's visual state on the fragment: it starts the refresh animation
 * first, then hides the server list.
 */
package unnamed;

import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class RestartDiscoveryRunnable implements Runnable {
    final FindServerFragment fragment;

    public RestartDiscoveryRunnable(FindServerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FindServerFragment.startRefreshAnimation(this.fragment);
        FindServerFragment.hideServersList(this.fragment);
    }
}
