/*
 * Holds pending ServerRequestQueueItems in one static LinkedBlockingDeque shared by every
 * instance. Items are added at either end, read from the front, and removed one at a time, by
 * media scale, or by matching XML request text. All instance methods are synchronized on the
 * instance, while containsRequest is static and reads the deque without that lock.
 */
package unnamed;

import android.util.Log;

import com.zalrodor.daemonsync.RequestsManager;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

public final class RequestQueue {

	private static LinkedBlockingDeque queue;
	private static RequestsManager requestsManager = RequestsManager.getInstance();

	public RequestQueue(Object creator) 
	{
		String name = RequestsManager.class.getSimpleName();
		// Only a creator whose simple class name equals RequestsManager's gets a fresh deque. Any
		// other creator is only logged and leaves the shared deque as it was, which is still null
		// if no accepted construction has happened. Each accepted construction replaces the deque
		// and drops whatever it held.
		if (!creator.getClass().getSimpleName().equals(name)) 
		{
			Log.e("Queue", "Queue must be created only from RequestsManager!!!");
		} 
		else 
		{
			queue = new LinkedBlockingDeque();
		}
	}

	public synchronized final void enqueue(ServerRequestQueueItem item) 
	{
		queue.add(item);
	}

	public synchronized final void pushFront(ServerRequestQueueItem item) 
	{
		queue.addFirst(item);
	}

	public synchronized final void pushBack(ServerRequestQueueItem item) 
	{
		// add and addLast both append at the tail, so enqueue and pushBack behave the same.
		queue.addLast(item);
	}

	public synchronized final ServerRequestQueueItem peekFirst() 
	{
		ServerRequestQueueItem item = null;
		// Returns null on an empty queue rather than letting getFirst throw.
		if (queue.size() > 0) 
		{
			item = (ServerRequestQueueItem) queue.getFirst();
		}

		return item;
	}

	public synchronized final void remove(ServerRequestQueueItem item) 
	{
		if (queue.size() > 0 && queue.contains(item)) 
		{
			queue.remove(item);
		}

	}

	public synchronized final void removeSmallMediaRequests() 
	{
		// Works on a snapshot array walked from the last index down. For example, with a
		// small-scale media request, another command type and a full-scale media request, only the
		// first item is removed. remove drops the first element equal to each match.
		Object[] arrSmallMediaImages = queue.toArray();

		for (int j = queue.size() - 1; j >= 0; j--) 
		{
			ServerRequestQueueItem item = (ServerRequestQueueItem) Arrays.asList(arrSmallMediaImages).get(j);
			if (item.getCommandType().equals(eCommandTypes.eGetMediaFile)) 
			{
				if (item.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_SMALL) 
				{
					queue.remove(item);
				}
			}
		}
	}

	public synchronized final void removeFullMediaRequests() 
	{
		// Same walk as removeSmallMediaRequests, but it removes media requests at full scale
		// instead.
		Object[] arrFullMediaImages = queue.toArray();
		for (int i = queue.size() - 1; i >= 0; i--) 
		{
			ServerRequestQueueItem item = (ServerRequestQueueItem) Arrays.asList(arrFullMediaImages).get(i);
			if (item.getCommandType().equals(eCommandTypes.eGetMediaFile)) 
			{
				if (item.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) 
				{
					queue.remove(item);
				}
			}
		}
	}

	public synchronized final void clear() 
	{
		queue.clear();
	}

	public static boolean containsRequest(ServerRequestQueueItem requestItem) 
	{
		boolean exists = false;

		// Matches by equal XML request text and stops at the first hit; the deque's weakly
		// consistent iterator tolerates concurrent changes without throwing.
		Iterator iterator = queue.iterator();
		do 
		{
			if (!iterator.hasNext()) 
			{
				return exists;
			}

			ServerRequestQueueItem item = (ServerRequestQueueItem) iterator.next();
			if (!item.getXmlRequest().equals(requestItem.getXmlRequest())) 
			{
				continue;
			}

			exists = true;
			break;
		} while (true);

		return exists;
	}

	public synchronized final void removeMatching(ServerRequestQueueItem requestItem) 
	{
		// Removes every item whose XML request equals the given one; removing through the deque
		// while iterating does not throw, because its iterator is weakly consistent.
		Iterator iterator = queue.iterator();

		do {
			if (!iterator.hasNext()) 
			{
				return;
			}

			ServerRequestQueueItem item = (ServerRequestQueueItem) iterator.next();
			if (item.getXmlRequest().equals(requestItem.getXmlRequest())) 
			{
				queue.remove(item);
			}
		} while (true);
	}

	public synchronized final int getSize() 
	{
		return queue.size();
	}

}
