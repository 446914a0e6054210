/*
 * Runs one background worker thread that drains the queue shared with RequestsManager, sending
 * each request over a TCP socket as a binary header followed by an XML body and handing the reply
 * to the item's listener as an Intent. Connections are made lazily: PrepareSocket opens the
 * socket, performs the handshake and then authorizes, and reads and sends reconnect whenever
 * reconnectNeeded is set. Replies are read by polling the input stream with a timeout that
 * restarts whenever data arrives. Full-file downloads set the static downloading flag, which holds
 * the worker until Continue or CloseSocket clears it, and the transfer loop in
 * DownloadAndSaveDataFromServer stops when StopDownloadingFullFiles raises the interruptor.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrodor.daemonsync.activities.base.Progress;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.OSType;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.interfaces.IGenericActionListener;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.MediaSyncHeader;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;
import com.zalrodor.daemonsync.models.StandardServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.RequestQueue;

public class ServerCommunicator implements Runnable {
	/**
	 * Intent action and extra keys, shared with RequestsManager.AddLast, so listeners see local
	 * failures and server replies in one shape.
	 */
	public static final String RESPONSE_ACTION = "responseAction";
	public static final String RESPONSE_EXTRA = "responseExtra";
	public static final String COMMAND_EXTRA = "commandExtra";
	public static final String SERVER_REQUEST_QUEUE_ITEM = "serverRequestQueueItem";
	private boolean authorized;
	/**
	 * Starts true so the first send connects; OpenSocket clears it on success, and an IOException
	 * while connecting or a CloseSocket sets it again.
	 */
	private static boolean reconnectNeeded = true;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Socket socket = null;
	/**
	 * sendRequest releases this before each send, StopDownloadingFullFiles raises it, and the
	 * download loop polls it between chunks.
	 */
	private InterruptDownloadMessage interruptor = new InterruptDownloadMessage();
	private Context context;
	private DiscoveredServer server;
	private int port;
	private static Thread thread;
	/**
	 * Volatile because run busy-waits on it while Continue and CloseSocket clear it from outside
	 * that loop.
	 */
	private static volatile boolean downloading;
	private static boolean running;
	private RequestQueue queue;
	/**
	 * Starts true; when an interrupted download finds it set, the partial temp file is deleted and
	 * the flag cleared, otherwise the partial file is kept.
	 */
	private static boolean cancelled = true;

	/**
	 * Created eagerly; its constructor takes the queue from RequestsManager, so requests added
	 * there are the ones run consumes.
	 */
	private static ServerCommunicator instance = new ServerCommunicator();

	private ServerCommunicator() {
		if (thread == null)
			thread = new Thread(this);
		queue = RequestsManager.getInstance().GetQueue();

	}

	public static synchronized ServerCommunicator getInstance() {
		return instance;
	}

	/**
	 * A terminated Thread cannot be started again, so a new one is created; while the thread is
	 * still alive nothing happens, because its loop keeps taking items until the queue is empty.
	 */
	public void Start() {
		if (thread.getState() == Thread.State.TERMINATED) {
			thread.interrupt();
			thread = new Thread(this);
			thread.start();
		} else if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	/**
	 * timeoutInSec is decremented once per retry after an unresolved host: with 3, as
	 * PrepareSocket passes, there are up to four attempts with a 5 second sleep between them,
	 * about 15 seconds, before the exception is thrown. Any other IOException fails at once with
	 * ERR_NO_RESPONSE. The method returns true or throws, never false.
	 */
	protected boolean OpenSocket(DiscoveredServer server, int port, int timeoutInSec) throws MediaSyncException {
		try {
			socket = null;
			InetAddress address = InetAddress.getByName(server.getIp());
			socket = new Socket(address, port);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			reconnectNeeded = false;
		} catch (UnknownHostException e) {
			Log.w("ServerCommunicator", "UnknownHostException", e);
			if (timeoutInSec <= 0) {
				throw new MediaSyncException(e);
			}
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e1) {
				Log.w("ServerCommunicator", "InterruptedException in OpenSocket wait for retry");
			}
			return OpenSocket(server, port, timeoutInSec - 1);
		} catch (IOException e) {
			Log.w("ServerCommunicator", "IOException", e);
			reconnectNeeded = true;
			e.printStackTrace();
			throw new MediaSyncException(e.getMessage(), DTError.ERR_NO_RESPONSE);
		}
		return true;
	}

	protected boolean HandShake() throws MediaSyncException {

		String xml = MediaSyncXMLGenerator.GenerateHandShakeXML(Constants.HANDSHAKE_MARKER, 0);

		byte[] xmlBytes;
		try {
			xmlBytes = xml.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new MediaSyncException(e1.getMessage(), e1);
		}

		// The header is built from the byte length rather than the string length, so multi-byte
		// characters in the XML are counted correctly; header and body go out in one write.
		MediaSyncHeader mediaSyncHeader = new MediaSyncHeader(xmlBytes.length, eCommandTypes.eHandShakeRequest, 1);
		try {
			outputStream.write(this.ConcatenateByteArrays(mediaSyncHeader.GetHeader(), xmlBytes));
		} catch (IOException e) {
			throw new MediaSyncException(e);
		}

		StandardServerResponse serverResponse = ProcessStandardServerResponse();
		if (serverResponse.IsError) {
			serverResponse.ThrowError();
		}
		return true;
	}

	/**
	 * Example: a 16-byte header and a 40-byte body give a 56-byte array with the body starting at
	 * index 16.
	 */
	protected byte[] ConcatenateByteArrays(byte[] array1, byte[] array2) {
		int length1 = array1.length;
		int length2 = array2.length;
		byte[] newArray = new byte[length1 + length2];
		System.arraycopy(array1, 0, newArray, 0, length1);
		System.arraycopy(array2, 0, newArray, length1, length2);
		return newArray;
	}

	protected StandardServerResponse ProcessStandardServerResponse() throws MediaSyncException {
		StandardServerResponse serverResponse = new StandardServerResponse();
		// Every reply starts with a 16-byte header; if it does not arrive before the receive
		// timeout the bytes are null and the response is returned with neither header nor XML set.
		byte[] headerBytes = readResponseBytes(16);
		if (headerBytes != null) {
			serverResponse.setMediaSyncHeader(headerBytes);

			// check command type
			if (serverResponse.getMediaSyncHeader().getCommandType() == eCommandTypes.eStandardResponse) {
				// read server xml response
				headerBytes = readResponseBytes(serverResponse.getMediaSyncHeader().getBodyLength());
				// Null here means the body, whose length came from the header, missed the timeout,
				// leaving the XML unset; replies whose command type is not eStandardResponse also
				// carry only the header.
				if (headerBytes != null) {
					byte[] responseBodyBytes = headerBytes;
					// here we get the xml response!
					try {
						serverResponse.setXmlResponse(new String(responseBodyBytes, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new MediaSyncException(e.getMessage(), e);
					}

					serverResponse.ProcessError();
				}
			}
		}
		return serverResponse;
	}

	private byte[] readResponseBytes(int len) throws MediaSyncException {
		byte[] response = null;
		try {
			// Any failure, including a MediaSyncException rethrown unchecked by a reconnect inside
			// GetFullDataStreamFromServer, is wrapped in a new MediaSyncException.
			response = this.GetFullDataStreamFromServer(len);
		} catch (Exception e) {
			throw new MediaSyncException(e);
		}
		return response;
	}

	protected boolean Authorize(Context context) throws MediaSyncException {
		// Uses an empty password and a 0 by 0 display size.
		return Authorize(context, "", 0, 0);
	}

	protected boolean Authorize(Context context, String password, int displayHeight, int displayWidth) throws MediaSyncException {
		String xml = MediaSyncXMLGenerator.GenerateAuthorizationXml(Settings.getDeviceName(context), Settings.getDeviceId(context), password, displayHeight, displayWidth, OSType.LastFakeOSType, DeviceType.LastFakeDeviceType);

		byte[] xmlBytes;
		try {
			xmlBytes = xml.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new MediaSyncException(e1.getMessage(), e1);
		}

		MediaSyncHeader mediaSyncHeader = new MediaSyncHeader(xmlBytes.length, eCommandTypes.eAuthorise, 1);
		try {
			outputStream.write(this.ConcatenateByteArrays(mediaSyncHeader.GetHeader(), xmlBytes));
		} catch (IOException e) {
			throw new MediaSyncException(e);
		}

		StandardServerResponse serverResponse = ProcessStandardServerResponse();
		if (serverResponse.IsError) {
			serverResponse.ThrowError();
		}

		// DOCTYPE declarations are refused where the parser supports the feature, so the reply
		// cannot pull in DTDs or entity definitions; a parser without the feature still proceeds.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder db;
		Document doc;
		try {
			db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource(new StringReader(serverResponse.getXmlResponse())));
		} catch (Exception e) {
			throw new MediaSyncException(e.getMessage(), e);
		}
		// Only the first AuthorizationResponse element is read; if the reply has none, item(0) is
		// null and the getAttribute call throws a NullPointerException.
		NodeList authorizationResponceNodeList = doc.getElementsByTagName("AuthorizationResponse");
		Element authorizationResponceElement = (Element) authorizationResponceNodeList.item(0);

		// the "newfiles" attribute is read but its value is not used
		Boolean.valueOf(authorizationResponceElement.getAttribute("newfiles"));

		// authorized lets run close the socket once the queue empties; CloseSocket resets it.
		authorized = true;
		return true;
	}

	public byte[] GetFullDataStreamFromServer(int expectedBytes) throws IOException, InterruptedException {
		// Reconnects with the context, server and port saved by the last PrepareSocket. The nested
		// handshake reads through this method again, but OpenSocket has already cleared
		// reconnectNeeded, so it does not recurse.
		if (reconnectNeeded || socket.isClosed()) {
			PrepareSocket(context, server, port);

		}

		int timeout = Constants.RECEIVE_WAIT_TIMEOUT;
		int packet = 0;

		ByteArrayOutputStream arrayOS = new ByteArrayOutputStream();
		try {
			// Example: expecting 100 bytes with 60 available reads 60 and leaves 40; if 70 are
			// then available only 40 are read, and the other 30 stay on the stream for the next
			// read.
			while (expectedBytes > 0 && timeout > 0) {
				packet = inputStream.available();

				if (packet > 0) {
					if (packet > expectedBytes) {
						packet = expectedBytes;
						expectedBytes = 0;
					} else {
						expectedBytes = expectedBytes - packet;
					}

					byte[] buffer = new byte[packet];
					new DataInputStream(inputStream).readFully(buffer); // one read may return less
					arrayOS.write(buffer);
					timeout = Constants.RECEIVE_WAIT_TIMEOUT; // the wait is for each pause in the data, not for the whole stream

				} else {
					// wait for more data to arrive
					Thread.sleep(Constants.RECEIVE_WAIT_STEP);
					// Each idle poll costs one RECEIVE_WAIT_STEP; once the budget reaches zero the
					// loop stops with bytes still missing.
					timeout = timeout - Constants.RECEIVE_WAIT_STEP;
				}
			}
		} catch (IOException e) {
			throw new IOException("Unable to read full stream from server: " + e.getMessage());
		}

		// Null signals a timeout; a request for 0 bytes skips the loop and returns an empty array.
		return timeout > 0 ? arrayOS.toByteArray() : null;
	}

	/**
	 * Streams expectedBytes from the given stream into a temp-directory file named by
	 * fileManager.GetFileName, then copies it into the parent folder of fileRelativePath. Returns
	 * true only when every byte arrived before the timeout, every chunk was written and the copy
	 * succeeded; an interrupt, timeout, write error or IOException returns false. An
	 * InterruptedException from the sleep propagates to the caller.
	 */
	public boolean DownloadAndSaveDataFromServer(InputStream inputStream, int expectedBytes, String fileRelativePath, Progress progressDlialog, Progress allProgressDlg,
			boolean removeIfExistingInTempFolder) throws InterruptedException {
		int packet = 0;
		int timeout = Constants.RECEIVE_WAIT_TIMEOUT;
		FileOutputStream fileOutputStream = null;
		boolean chunksSaved = true;
		try {
			FileManager fileManager = new FileManager(context);
			String tempDirPath = fileManager.GetTempDirectoryPath();

			String fileName = fileManager.GetFileName(fileRelativePath);

			File dir = new File(tempDirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File destinationFile = new File(dir, fileName);
			// && binds before ||, so an existing temp file is deleted when its length already
			// equals expectedBytes or when the caller asks; otherwise it is kept and the
			// append-mode stream below adds to its end.
			if (destinationFile.exists() && destinationFile.length() == expectedBytes || removeIfExistingInTempFolder) {
				destinationFile.delete();
			}
			fileOutputStream = new FileOutputStream(destinationFile, true);

			while (expectedBytes > 0 && timeout > 0) {
				// On interrupt the socket is closed so the next request reconnects, dropping the
				// bytes still pending on it. The partial file is deleted only if cancelled is set,
				// and the worker is restarted so queued requests continue.
				if (interruptor.ShouldInterrupt()) {
					Log.w("ServerCommunicator", "interrupting!!!!!");
					interruptor.Release();
					CloseSocket();
					fileOutputStream.close();
					if (GetIsCancelled()) {
						fileManager.RemoveFileAtPath(destinationFile.getAbsolutePath());
						SetIsCancelled(false);
					}
					Start();
					return false;
				}
				packet = inputStream.available();

				if (packet > 0) {
					if (packet > expectedBytes) {
						packet = expectedBytes;
						expectedBytes = 0;
					} else {
						expectedBytes = expectedBytes - packet;
					}

					byte[] buffer = new byte[packet];
					new DataInputStream(inputStream).readFully(buffer); // one read may return less
					timeout = Constants.RECEIVE_WAIT_TIMEOUT; // the wait is for each pause in the data, not for the whole transfer
					try {
						if (!destinationFile.exists())
							destinationFile.createNewFile();
						if (chunksSaved)
							fileOutputStream.write(buffer);
					} catch (Exception e) {
						e.printStackTrace();
						// the rest is still read off the connection; the part saved so far stays whole to resume from
						chunksSaved = false;
					}

					// Both progress displays are lowered by the chunk size even when the chunk
					// could not be written, since its bytes were still consumed from the
					// connection.
					if (progressDlialog != null) {
						progressDlialog.ChangeRemainingBytes(-(buffer.length));
						progressDlialog.RefreshProgress();
					}

					if (allProgressDlg != null) {
						allProgressDlg.ChangeRemainingBytes(-(buffer.length));
						allProgressDlg.RefreshProgress();
					}

				} else {
					Thread.sleep(Constants.RECEIVE_WAIT_STEP);
					timeout = timeout - Constants.RECEIVE_WAIT_STEP;
				}
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			// A timeout or a failed write leaves the temp file in place and returns false.
			if (timeout > 0 && chunksSaved) {
				// copy the file from the temp directory to its real place
				String parentFolderPath = fileManager.GetParentFoldersName(fileRelativePath);
				File parent = new File(parentFolderPath);
				if (!parent.exists()) {
					parent.mkdirs();
				}
				File resultFile = new File(parent, fileName);
				if (resultFile.exists()) {
					resultFile.delete();
				}
				// The temp file is deleted only after a successful copy, so a failed copy leaves
				// it on disk.
				boolean success = fileManager.CopyFileFromTo(destinationFile, resultFile);

				if (success) {
					destinationFile.delete();
				} else {
					Log.e("!!!!!!!!!!!", "Unable to copy file from " + destinationFile.getAbsolutePath() + " to " + resultFile.getAbsolutePath() + " directory");
				}
				return success;
			} else
				return false;

		} catch (IOException e) {
			// The output file is closed but left on disk, so a later call appends to it unless its
			// length equals expectedBytes or removal is requested.
			Log.w("ServerCommunicator", "IOException", e);
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException ignored) {
			}
		}
		return false;
	}

	protected void CloseSocket() {

		// The state is reset only when close succeeds: the next send must reconnect and
		// re-authorize, run stops waiting on downloading, and a pending interrupt is dropped.
		if (socket != null) {
			try {
				socket.close();
				reconnectNeeded = true;
				authorized = false;
				downloading = false;
				interruptor.Release();

			} catch (IOException e) {
				Log.w("ServerCommunicator", "CloseSocket IOException", e);
			}
		}
	}

	public OutputStream GetOutputStream() {
		return outputStream;
	}

	public InputStream GetInputStream() {
		return inputStream;
	}

	public void KeepServerConnectionAlive() throws IOException {
		// A header with a zero body length; no reply is read here.
		MediaSyncHeader mediaSyncHeader = new MediaSyncHeader(0, eCommandTypes.ePing, 1);
		outputStream.write(mediaSyncHeader.GetHeader());
	}

	public Socket GetSocket() {
		return socket;
	}

	public void PrepareSocket(Context context, DiscoveredServer server, int port) {
		try {
			// Each new socket gets the handshake and then authorization, in that order; context,
			// server and port are saved only after the socket opens, for later reconnects.
			if (OpenSocket(server, port, 3)) {
				this.context = context;
				this.server = server;
				this.port = port;
				if (HandShake()) {
					Authorize(context);
				}
			}
		} catch (MediaSyncException e) {
			// The checked MediaSyncException leaves through rethrow without being declared;
			// sendRequest catches it as a plain Exception and tests its type.
			throw rethrow(e);
		}
	}

	@Override
	public void run() {
		// With nothing queued the thread ends at once; Start makes a new one for later requests.
		if (queue == null || queue.getSize() == 0)
			return;
		running = true;
		while (queue.getSize() > 0) {
			// Holds the loop while a previous item's file download is still marked as running,
			// until Continue or CloseSocket clears the flag.
			while (downloading) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			final ServerRequestQueueItem item = queue.peekFirst();

			if (item != null) {
				while (downloading) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Items that carry a file to download set the flag, so after their reply is
				// delivered the next pass waits until Continue or CloseSocket releases it.
				downloading = item.getFileToBeDownloaded() != null;
				StandardServerResponse serverResponse = sendRequest(item);
				if (serverResponse != null) {
					broadcastResponse(item.getListener(), serverResponse, item.getCommandType(), item);
					RequestsManager.getInstance().RemoveProceededRequest(item);
				} else {
					StandardServerResponse errorResponse = new StandardServerResponse();
					broadcastResponse(item.getListener(), errorResponse, item.getCommandType(), item);
					// A failed send or unreadable reply is reported with an empty response, the
					// item is removed via Continue, and the thread stops; later requests run only
					// after Start is called again.
					Continue();
					return;
				}
			}
		}
		running = false;
		// The socket is kept open while a download is pending or when authorization never
		// completed.
		if (authorized && !downloading) {
			CloseSocket();
		}
	}

	private StandardServerResponse sendRequest(ServerRequestQueueItem item) {
		StandardServerResponse serverResponse = null;
		// The queued item is recorded before it may be replaced by the copy below, so
		// RemoveLastSentItem removes the object that is actually in the queue. Releasing the
		// interruptor keeps a leftover stop request from ending this new transfer.
		RequestsManager.getInstance().SetLastSentItem(item);
		interruptor.Release();
		// Full-size file requests get fresh XML that includes the file's
		// getLastReceivedByte(context), carried by a copy of the item; the queued item keeps its
		// old XML.
		if (item.getCommandType() == eCommandTypes.eGetMediaFile && item.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) {
			String xmlRequest = MediaSyncXMLGenerator.GenerateGetOneFileXml(item.getFileToBeDownloaded().serverPreviewFile.getOwnerMac(),
					item.getFileToBeDownloaded().serverPreviewFile.getMediaFileType(), item.getFileToBeDownloaded().serverPreviewFile.getRelativePath(), item
							.getFileToBeDownloaded().serverPreviewFile.getLastModifiedDate(), item.getFileToBeDownloaded().serverPreviewFile.getLastReceivedByte(context),
					item.getFileToBeDownloaded().fileScaleType);
			item = new ServerRequestQueueItem(xmlRequest, item);
		}
		try {
			// Reconnects with the item's own context, server and port.
			if (reconnectNeeded) {
				PrepareSocket(item.getContext(), item.getServer(), item.getPort());
			}

			byte[] xmlBytes;
			// Encoded with the platform default charset; the header is sized from these bytes.
			xmlBytes = item.getXmlRequest().getBytes();
			MediaSyncHeader mediaSyncHeader = new MediaSyncHeader(xmlBytes.length, item.getCommandType(), 1);

			outputStream.write(this.ConcatenateByteArrays(mediaSyncHeader.GetHeader(), xmlBytes));
		} catch (Exception e) {
			// A browse-prohibited error becomes a normal error reply, so run delivers it and
			// removes the item instead of stopping the thread; every other send failure yields
			// null.
			if (e instanceof MediaSyncException && ((MediaSyncException) e).getDtError() == DTError.AUTHERR_BROWSEPROHIBITED) {
				serverResponse = new StandardServerResponse();
				serverResponse.setError(DTError.AUTHERR_BROWSEPROHIBITED);
				return serverResponse;
			}
			Log.w("!!!!!!!!!!!", "Exception while trying to send data to server -- Message: " + e.getMessage());
			return null;

		}
		try {
			serverResponse = ProcessStandardServerResponse();
		} catch (MediaSyncException e) {
			Log.w("!!!!!!!!!!!", "Exception while processing server response -- Message: " + e.getMessage());
			e.printStackTrace();
			serverResponse = null;
		}
		return serverResponse;
	}

	/**
	 * Calls the listener directly on the calling thread, the worker in run, rather than through
	 * the system broadcast mechanism.
	 */
	private static void broadcastResponse(IGenericActionListener activity, StandardServerResponse serverResponse, eCommandTypes commandType, ServerRequestQueueItem requestQueueItem) {
		Intent intent = new Intent();
		intent.setAction(RESPONSE_ACTION);
		intent.putExtra(RESPONSE_EXTRA, serverResponse);
		intent.putExtra(COMMAND_EXTRA, commandType);
		intent.putExtra(SERVER_REQUEST_QUEUE_ITEM, requestQueueItem);
		activity.OnGenericBroadCastReceived(intent);
	}

	public void Continue() {
		// Removes the item recorded by sendRequest and lets run's wait loop go on; the socket is
		// closed only once nothing is queued.
		RequestsManager.getInstance().RemoveLastSentItem();
		downloading = false;
		if (queue.getSize() == 0) {
			CloseSocket();
		}
	}

	public void StopDownloadingFullFiles() {
		// Only raises the flag; the download loop acts on it at its next poll, and sendRequest
		// releases it before the next send.
		interruptor.Interrupt();
	}

	public InterruptDownloadMessage GetInterruptor() {
		return interruptor;
	}

	public void SetIsCancelled(boolean isCancelled) {
		ServerCommunicator.cancelled = isCancelled;
	}

	public boolean GetIsCancelled() {
		return cancelled;
	}

	// lets a checked exception pass through a method that does not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler needs no throws
		// clause, while the erased cast lets the original checked exception through unchanged; the
		// RuntimeException return type only lets callers write throw rethrow(e).
		throw (T) thrown;
	}
}
