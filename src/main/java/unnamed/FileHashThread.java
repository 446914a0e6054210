/*
 * Background thread that computes the hash string of each MediaSyncFile in the given list, in list
 * order, for a SyncService.
 */
package unnamed;

import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.models.MediaSyncFile;

import java.util.ArrayList;
import java.util.Iterator;

public final class FileHashThread extends Thread {

	final SyncService syncService;
	final ArrayList files;

	public FileHashThread(SyncService syncService, ArrayList files) 
	{
		super();
		this.syncService = syncService;
		this.files = files;
	}

	@Override
	public final void run() 
	{
		for (Iterator iterator = files.iterator(); iterator.hasNext();) 
		{
			MediaSyncFile file = (MediaSyncFile) iterator.next();
			// Thread.interrupted() is checked before each file and clears the flag; a file already
			// being hashed finishes, and the rest are skipped.
			if (interrupted()) 
			{
				break;
			}
			file.CalculateFileHashString();
		}
	}
}
