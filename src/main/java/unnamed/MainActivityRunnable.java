/*
 * Moves the startup server check onto the main activity's UI thread, handing it this runnable so
 * the check can read the stored activity and database.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.database.SQLiteController;

public final class MainActivityRunnable implements Runnable {

	final MainActivity mainActivity;
	final SQLiteController database;

	public MainActivityRunnable(MainActivity activity, SQLiteController database) {
		this.mainActivity = activity;
		this.database = database;
	}

	@Override
	public final void run() {
		mainActivity.runOnUiThread(new StartupServerCheck(this));
	}
}
