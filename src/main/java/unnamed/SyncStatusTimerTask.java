package unnamed;

import com.zalrodor.daemonsync.SyncService;

import java.util.TimerTask;

public final class SyncStatusTimerTask extends TimerTask {

	final SyncService syncService;

	public SyncStatusTimerTask(SyncService synService) {
		this.syncService = synService;
	}

	/**
	 * Runs on the timer thread when the timer fires, and aborts the sync along with its send
	 * thread.
	 */
	@Override
    public final void run()
    {
      SyncService.abortSync(syncService, syncService.sendThread);
    }
}
