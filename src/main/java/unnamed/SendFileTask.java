/*
 * Writes the first length bytes of a buffer to the SyncService's output stream on whatever thread
 * runs it, and clears the service's timeout timer on success.
 */
package unnamed;

import com.zalrodor.daemonsync.SyncService;

public final class SendFileTask implements Runnable {
	
	final SyncService syncService;
	final byte[] data;
	final int length;

    public SendFileTask(SyncService syncService, byte[] data, int length)
    {
      this.syncService = syncService;
      this.data = data;
      this.length = length;
    }

    @Override
    public final void run()
    {
      try
      {
        SyncService.getServiceOutputStream(syncService).write(this.data, 0, this.length);

        //successfully sent packet, so cancel timeout timer
        if (syncService.timeoutTimer != null)
        {
            syncService.timeoutTimer.cancel();
            syncService.timeoutTimer = null;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        syncService.SetIsSendFileThreadFailed(true);
      }
    }
}
