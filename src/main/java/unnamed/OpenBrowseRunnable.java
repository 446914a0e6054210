/*
 * Starts BrowseServerFilesActivity from the main activity when run; the intent carries no extras.
 */
package unnamed;

import android.content.Intent;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.activities.MainActivity;

public final class OpenBrowseRunnable implements Runnable{

	/**
	 * Used both as the intent's context and to start the new screen.
	 */
	final MainActivity mainActivity;

	public OpenBrowseRunnable(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public final void run() {
		Intent intent = new Intent(mainActivity, BrowseServerFilesActivity.class);
        mainActivity.startActivity(intent);
	}
}
