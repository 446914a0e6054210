/*
 * Receives the main activity's broadcasts and, depending on the action, updates its progress
 * display, forwards text to the sync-in-progress or sync-ok fragments, or hides every fragment and
 * shows the PIN entry screen; unmatched actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.models.DiscoveredServer;

public final class MainReceiver extends BroadcastReceiver {
	
	final MainActivity mainActivity;

	public MainReceiver(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String receiveValue = intent.getAction();
        if (receiveValue.equals(MainActivity.UPDATE_GUI_PROGRESS_ACTION))
        {
          int progressValue = intent.getIntExtra("value", 0);
          DiscoveredServer server = (DiscoveredServer)intent.getSerializableExtra("server");

          // The sender's server is cached on the activity before the progress update reads its
          // name.
          mainActivity.cachedServer = server;
          MainActivity.updateProgress(mainActivity, progressValue, server.getName());
        }
        else if (receiveValue.equals("updateGuiServerNameAction"))
          mainActivity.syncInProgressFragment.UpdateServerName(intent.getStringExtra("text"));
        else if (receiveValue.equals("updateInfoTextAction"))
          mainActivity.syncInProgressFragment.UpdateInfoText(intent.getStringExtra("text"));
        else if (receiveValue.equals("updateSyncOkServerNameAction"))
          mainActivity.syncProgressOkFragment.UpdateServerName(intent.getStringExtra("text"));
        else if (receiveValue.equals("showPinScreenAction"))
        {
          // All fragments are hidden first, so the PIN screen appears on its own.
          MainActivity.hideAllFragmentsFor(mainActivity);
          mainActivity.ShowEnterPinScreen();
        }
	}
}
