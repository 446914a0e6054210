/*
 * Holds the single request queue that the worker thread in ServerCommunicator drains, and decides
 * where each new request goes in it. Full-size media file requests are first registered with
 * FileManager and then pushed to the back. Every other request is enqueued or pushed to the front,
 * and raises the interrupt flag so that a running full-file transfer gives way. It also tracks the
 * item last handed to the server, which ServerCommunicator records before each send and which
 * Continue and ResendLastSentItem later remove or copy.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.interfaces.IGenericActionListener;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;
import com.zalrodor.daemonsync.models.StandardServerResponse;

import unnamed.RequestQueue;

public class RequestsManager {

	private static RequestsManager instance = new RequestsManager();
	private Context context;
	private RequestQueue queue;
	private ServerRequestQueueItem lastSentItem;

	private RequestsManager() {
		// The queue is built once, when the class loads, and ServerCommunicator's constructor
		// fetches this same object, so both singletons work on one queue.
		queue = new RequestQueue(this);
	}

	public static synchronized RequestsManager getInstance() {
		return instance;
	}

	public RequestQueue GetQueue() {
		return queue;
	}

	public void Add(Context context, IGenericActionListener listener, ServerRequestQueueItem queueItem) {
		// Only the first context passed in is kept; AddLast later uses it to build its
		// FileManager.
		if (this.context == null)
			this.context = context;
		// Full-size media file requests take the slow path through AddLast; requests at any other
		// scale, and all other commands, go straight in and interrupt any full-file download in
		// progress.
		if (queueItem.getFileToBeDownloaded() != null && queueItem.getCommandType().equals(eCommandTypes.eGetMediaFile)
				&& queueItem.getFileToBeDownloaded().fileScaleType.equals(FileScaleType.SCALE_FULL)) {
			AddLast(listener, queueItem);
		} else {
			queue.enqueue(queueItem);
			ServerCommunicator.getInstance().StopDownloadingFullFiles();
		}

	}

	public void AddFirst(Context context, IGenericActionListener listener, ServerRequestQueueItem queueItem) {
		if (this.context == null)
			this.context = context;
		queue.pushFront(queueItem);
		ServerCommunicator.getInstance().StopDownloadingFullFiles();
	}

	public void AddLast(IGenericActionListener listener, ServerRequestQueueItem queueItem) {
		FileManager fileManager = new FileManager(context);
		try {
			queueItem.setListener(listener);
			fileManager.SaveFileForDownloading(queueItem);
			queue.pushBack(queueItem);
		} catch (MediaSyncException mex) {
			Log.e("RequestsManager", "Saving file error -- " + mex.getMessage());
			mex.printStackTrace();
			StandardServerResponse standardServerResponse = new StandardServerResponse();
			standardServerResponse.setError(DTError.DTERR_FAILED);
			Intent intent = new Intent();
			intent.setAction(ServerCommunicator.RESPONSE_ACTION);
			intent.putExtra(ServerCommunicator.RESPONSE_EXTRA, standardServerResponse);
			intent.putExtra(ServerCommunicator.COMMAND_EXTRA, queueItem.getCommandType());
			intent.putExtra(ServerCommunicator.SERVER_REQUEST_QUEUE_ITEM, queueItem);
			queueItem.getListener().OnGenericBroadCastReceived(intent);
		}
	}

	public boolean IsRequestAlreadyInQueue(ServerRequestQueueItem item) {
		return RequestQueue.containsRequest(item);
	}

	public String GetLastSentXml() {
		return lastSentItem.getXmlRequest();
	}

	public void RemoveAllThumbnails() {
		queue.removeSmallMediaRequests();
	}

	public void RemoveAllFullFiles() {
		queue.removeFullMediaRequests();
	}

	public void RemoveProceededRequest(ServerRequestQueueItem item) {
		queue.remove(item);
	}

	public void RemoveLastSentItem() {
		queue.remove(lastSentItem);
	}

	public void SetLastSentItem(ServerRequestQueueItem item) {
		this.lastSentItem = item;
	}

	public void RemoveAllRequests() {
		queue.clear();
	}

	public void ResendLastSentItem() {
		// a copy, as Continue() removes lastSentItem from the queue; the queue may have drained meanwhile
		AddFirst(context, lastSentItem.getListener(), new ServerRequestQueueItem(lastSentItem.getXmlRequest(), lastSentItem));
		ServerCommunicator.getInstance().Start();
	}

	public void RemoveSameRequest(ServerRequestQueueItem element) {
		queue.removeMatching(element);
	}
}
