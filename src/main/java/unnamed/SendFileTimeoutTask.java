/*
 * A TimerTask that hands its SyncService to SyncService.abortSync when the timer fires.
 */
package unnamed;

import com.zalrodor.daemonsync.SyncService;

import java.util.TimerTask;

public final class SendFileTimeoutTask extends TimerTask {

	final SyncService syncService;

	public SendFileTimeoutTask(SyncService syncService) {
		this.syncService = syncService;
	}

	/**
	 * Runs on the timer thread when the timer fires, and aborts the sync along with its send
	 * thread.
	 */
	@Override
    public final void run()
    {
      // sendThread is read when the task fires, not when it is scheduled.
      SyncService.abortSync(syncService, syncService.sendThread);
    }
}
