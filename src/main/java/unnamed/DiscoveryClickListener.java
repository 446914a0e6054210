/*
 * Starts a server discovery when clicked, but only while the fragment reports discovery as idle,
 * so taps during a running search are ignored.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class DiscoveryClickListener implements View.OnClickListener {
    final FindServerFragment fragment;

    public DiscoveryClickListener(FindServerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.discoveryIdle) {
            this.fragment.StartDiscovery(true, false);
        }
    }
}
