/*
 * Turns UI requests into XML requests to the servers known for the current Wi-Fi network, and
 * handles the servers' responses: device lists, media file lists, thumbnails, display-size
 * previews and full file downloads. onHandleIntent builds one request per discovered server and
 * passes it to enqueueRequest, which puts it in the RequestsManager queue and starts the
 * communicator. Replies come back as broadcasts to OnGenericBroadCastReceived. It parses each
 * reply into a DOM document and dispatches it by command type, either directly or through the
 * runnables and preview task, which reach the static entry points here. pendingThumbnails links
 * each thumbnail request XML to its file, and the last sent XML is looked up in it to match a
 * reply. downloadNotification, downloadProgress, retryCount and exitRequested are shared between
 * the intent worker, the broadcast handler and the background threads.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.commons.OSType;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.models.DeviceInfo;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.FileToBeDownloaded;
import com.zalrodor.daemonsync.models.ServerPreviewFile;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;
import com.zalrodor.daemonsync.models.StandardServerResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import unnamed.BrowseServerDocumentRunnable;
import unnamed.BrowseServerDownloadRunnable;
import unnamed.MediaScanCompletedListener;
import unnamed.BrowseServerPreviewTask;
import unnamed.DownloadProgressBroadcaster;

/**
 * Sends server requests and handles server responses for browsing and downloading. Its instance
 * state lives across many intents and broadcasts, so every download and every thumbnail batch
 * reads the fields left by the previous one.
 */
public class BrowseServerService extends BaseService {
    /**
     * Insertion-ordered map from each file that still needs a thumbnail to its SCALE_SMALL request
     * XML. Keys and values keep the same order, so the index of a request XML among the values
     * gives the matching file among the keys. It is replaced only when a non-empty batch is
     * queued, and it is null before the first batch.
     */
    LinkedHashMap pendingThumbnails;
    /**
     * Replaced by onHandleIntent and by every front-of-queue enqueueRequest; handleFileTransfer
     * reports full-size progress and retries through whichever instance is current.
     */
    public DownloadNotificationProgress downloadNotification;
    /**
     * Broadcasts download progress. It is replaced at the same points as downloadNotification and
     * read for SCALE_FULL transfers only.
     */
    public DownloadProgressBroadcaster downloadProgress;
    /**
     * GET_DEVICES_LIST_EXTRA is tested on its own. The other boolean extras below form one if/else
     * chain in onHandleIntent, so in a single intent only the first of them that is true runs.
     */
    public final static String GET_THUMBNAIL_LIST_EXTRA = "getThumbnails";
    public final static String GET_DEVICES_LIST_EXTRA = "getDevice";
    public final static String DOWNLOAD_DISPLAYSIZE_FILE_INTENT = "downloadDisplaySizeFile";
    public final static String DOWNLOAD_FULL_FILE_INTENT = "downloadFullFile";
    public final static String DOWNLOAD_FILE_LIST_INTENT = "downloadFileList";
    /**
     * These two are broadcast actions, not extras. OnGenericBroadCastReceived turns them into
     * activityUpdated and exitRequested and does nothing else with them.
     */
    public final static String ACTIVITY_UPDATED_INTENT = "activityUpdated";
    public final static String ACTIVITY_EXIT_INTENT = "activityExit";
    public final static String CANCEL_DOWNLOAD_INTENT = "cancelDownload";
    public final static String SHOW_NOTIFICATION_ERROR = "showNotificationError";
    public final static String FILTER_MAC_EXTRA = "filterMac";

    /**
     * Holds the most recently started preview task for a thumbnail response.
     */
    AsyncTask thumbnailTask;
    /**
     * Volatile because the broadcast handler sets it while the file-list loop and the
     * thumbnail-queuing loop read it on other threads. It is set by ACTIVITY_EXIT_INTENT and reset
     * only when a new thumbnail list request starts.
     */
    private volatile boolean exitRequested;
    /**
     * Set to true when ACTIVITY_UPDATED_INTENT arrives.
     */
    private boolean activityUpdated;
    /**
     * The owner MAC used to filter the last media file list request. An empty string means the
     * intent gave no filter.
     */
    private String filterMac;
    /**
     * Limits the hash-mismatch resends in handleFileTransfer. The counter values 0, 1 and 2 each
     * allow a resend, so the fourth mismatch in a row gives up.
     */
    public final static int MAX_RETRY_COUNT = 3;
    /**
     * A parsed file list longer than this goes to the UI through a temporary XML file instead of a
     * serialized intent extra.
     */
    public final static int MAX_FILES_TO_SEND_VIA_INTENT = 450;
    /**
     * Shared by all transfers rather than kept per file. It returns to 0 only when the retry limit
     * is reached.
     */
    int retryCount = 0;

    /**
     * The name is passed to BaseService.
     */
    public BrowseServerService() {
        super("BrowseServerService");
    }

    /**
     * Handles two control actions and every server response. Four error codes are handled here and
     * end processing. Any other error still goes on to XML parsing, and the thumbnail branch
     * depends on that to see MEDIA_ERR_THUMBNAIL.
     */
    @Override
    public void OnGenericBroadCastReceived(Intent intent) {
        String command = intent.getAction();
        if (command.equals(ACTIVITY_UPDATED_INTENT)) {
            activityUpdated = true;
            return;
        }
        if (command.equals(ACTIVITY_EXIT_INTENT)) {
            exitRequested = true;
            return;
        }

        // The response, its command type and, for file requests, the queue item all come as
        // serializable extras on the same intent.
        if (command.equals(ServerCommunicator.RESPONSE_ACTION)) {
            StandardServerResponse response = (StandardServerResponse) intent.getSerializableExtra(ServerCommunicator.RESPONSE_EXTRA);
            eCommandTypes commandType = (eCommandTypes) intent.getSerializableExtra(ServerCommunicator.COMMAND_EXTRA);

            if (response.IsError) {
                // No reply from the server: the socket is closed and the UI receives an
                // errorAction broadcast. The queue is not continued.
                if (response.getError() == DTError.ERR_NO_RESPONSE) {
                    GetServerCommunicator().CloseSocket();
                    Intent errorIntent = new Intent();
                    errorIntent.setAction("errorAction");
                    errorIntent.putExtra("errorText", getString(R.string.ERROR_NO_RESPONSE));
                    sendBroadcast(errorIntent);
                    return;
                } else if (response.getError() == DTError.FSERR_NOFILEANYMORE) {
                    GetServerCommunicator().Continue();
                    return;
                } else if (response.getError() == DTError.DTERR_FAILED) {
                    showToast(false, (ServerRequestQueueItem) intent.getSerializableExtra(ServerCommunicator.SERVER_REQUEST_QUEUE_ITEM));
                    Intent errorIntent = new Intent();
                    errorIntent.setAction("errorAction");
                    errorIntent.putExtra("errorText", getString(R.string.ERROR_FILE_NOT_FOUND_ON_DEVICE));
                    sendBroadcast(errorIntent);
                    return;
                } else if (response.getError() == DTError.AUTHERR_BROWSEPROHIBITED) {
                    GetServerCommunicator().CloseSocket(); // the server refused this connection
                    Intent errorIntent = new Intent();
                    errorIntent.setAction("errorAction");
                    errorIntent.putExtra("errorText", getString(R.string.ERROR_BROWSE_PROHIBITED));
                    sendBroadcast(errorIntent);
                    return;
                }
            }
            // Any parse exception only prints a stack trace. The null check below then drops the
            // response, so malformed XML neither continues the queue nor reports an error.
            Document document = null;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // This feature rejects any DOCTYPE, which keeps DTDs and entity declarations
                    // in server XML from being processed. Parsers that lack the feature continue
                    // without it.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // not every platform parser supports this feature
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(response.getXmlResponse()));
                document = builder.parse(is);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (document == null) {
                return;
            }

            // Command types other than these three are ignored once parsing succeeds.
            switch (commandType) {
                case eGetDevices:
                    broadcastDeviceList(document);
                    break;
                case eGetMediaFileList:
                    // The file list is handled on a new thread so that this receiver returns
                    // without waiting for it.
                    new Thread(new BrowseServerDocumentRunnable(this, document)).start();
                    break;
                case eGetMediaFile:
                    ServerRequestQueueItem serverRequestQueueItem = (ServerRequestQueueItem) intent.getSerializableExtra(ServerCommunicator.SERVER_REQUEST_QUEUE_ITEM);
                    // This value is only logged. It also matches none of the branches below, so
                    // such a response is dropped.
                    if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.LastFakeFileScaleType) {
                        Log.e("BrowseServerService", "Houston, we have a problem!");
                    }
                    // Display-size and full files go to the download runnable together with their
                    // queue item, which describes the target file.
                    if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL ||
                            serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_DISPLAYSIZE) {
                        new Thread(new BrowseServerDownloadRunnable(this, serverRequestQueueItem, document)).start();
                    } else if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_SMALL) {
                        //receiving thumbnail for the previewFile
                        if (response.getError() == DTError.MEDIA_ERR_THUMBNAIL) {
                            // The server could not make this thumbnail. The file is found by
                            // looking up the last sent XML among the pending request XMLs; for
                            // example, values [x0, x1, x2] with x1 last sent give index 1, which
                            // is the second key. That file is broadcast without a new thumbnail
                            // and the queue moves on.
                            String requestXml = RequestsManager.getInstance().GetLastSentXml();
                            Object[] values = pendingThumbnails.values().toArray();
                            String[] valuesArr = Arrays.copyOf(values, values.length, String[].class);
                            List<String> valuesList = new LinkedList<String>(Arrays.asList(valuesArr));
                            int requestIndex = valuesList.indexOf(requestXml);
                            List<ServerPreviewFile> keysList = new ArrayList<ServerPreviewFile>(pendingThumbnails.keySet());
                            ServerPreviewFile spf = keysList.get(requestIndex);
                            broadcastThumbnailUpdate(spf);
                            GetServerCommunicator().Continue();
                        } else {
                            // A normal thumbnail reply is passed to the preview task as an
                            // AsyncTask.
                            thumbnailTask = new BrowseServerPreviewTask(this).execute(document);
                        }
                    }
                    break;
            }
        }

    }

    /**
     * A partial wake lock keeps the CPU running while requests are built and queued. Each return
     * path below releases it first.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DAEMONSyncWakeLock");
        wakeLock.acquire();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            // The servers are looked up once for the current SSID or BSSID, and every branch
            // checks the result for null or empty before using it.
            DiscoveredServerList servers = new SQLiteController(this).getSeversForSsidOrBssid(Utils.GetCurrentSsid(this), Utils.GetCurrentBssid(this));
            // This branch is not part of the chain below, so after queuing device requests the
            // same intent is still checked for the other extras.
            if (extras.getBoolean(GET_DEVICES_LIST_EXTRA, false)) {
                if (servers == null || servers.isEmpty()) {
                    Log.e("BrowseServerService", "onHandleIntent. There is no servers. Can't browse server files! Handle with proper message");
                    wakeLock.release();
                    return;
                }

                // One eGetDevices request per server, added at the front of the queue.
                for (DiscoveredServer server : servers) {
                    int port = server.getPort();
                    String request = MediaSyncXMLGenerator.GenerateXML(
                            eCommandTypes.eGetDevices, Settings.getDeviceName(this), Settings.getDeviceId(this), null);
                    ServerRequestQueueItem serverRequestQueueItem = new ServerRequestQueueItem(request, getApplicationContext(), this, server, port, eCommandTypes.eGetDevices, null);
                    enqueueRequest(serverRequestQueueItem, true);
                }
            }
            // Start of the if/else chain. exitRequested is cleared first so that an exit from an
            // earlier screen does not stop this new list.
            if (extras.getBoolean(GET_THUMBNAIL_LIST_EXTRA, false)) {
                exitRequested = false;
                String filterMac = extras.getString(FILTER_MAC_EXTRA, "");

                if (servers == null || servers.isEmpty()) {
                    Log.e("!!!!!!!!!!!!!!!", "onHandleIntent. There is no servers. Can't browse server files! Handle with proper message");
                    wakeLock.release();
                    return;
                }

                for (DiscoveredServer server : servers) {
                    int port = server.getPort();
                    try {
                        this.filterMac = filterMac;
                        // The four media type values are added into one number, so a single
                        // request asks for images, screenshots, videos and custom folder files.
                        int mediaFileTypesSum = MediaFileType.IMAGE.getValue() + MediaFileType.SCREENSHOT.getValue() + MediaFileType.VIDEO.getValue() + MediaFileType.CUSTOM_FOLDER_FILE.getValue();
                        String request = MediaSyncXMLGenerator.GenerateGetMediaFileListXml(filterMac, mediaFileTypesSum);

                        ServerRequestQueueItem serverRequestQueueItem = new ServerRequestQueueItem(request, getApplicationContext(), this, server, port, eCommandTypes.eGetMediaFileList, null);
                        // Any failure while building the request for one server is printed, and
                        // the loop goes on to the next server.
                        enqueueRequest(serverRequestQueueItem, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (extras.getBoolean(DOWNLOAD_DISPLAYSIZE_FILE_INTENT, false)) {
                // The preview file comes in the "file" extra as a serializable object.
                ServerPreviewFile serverPreviewFile = (ServerPreviewFile) extras.get("file");

                if (servers == null || servers.isEmpty()) {
                    Log.e("BrowseServerService", "DownloadFullFile. There is no servers. Can't browse server files! Handle with proper message");
                    wakeLock.release();
                    return;
                }

                for (DiscoveredServer server : servers) {
                    try {
                        // The display-size request goes to every server at the front of the queue.
                        // A failure for one server does not stop the others.
                        requestFile(serverPreviewFile, server, FileScaleType.SCALE_DISPLAYSIZE);
                    } catch (MediaSyncException e) {
                        e.printStackTrace();
                    }
                }
            } else if (extras.getBoolean(DOWNLOAD_FULL_FILE_INTENT, false)) {
                ServerPreviewFile serverPreviewFile = (ServerPreviewFile) extras.get("file");

                if (servers == null || servers.isEmpty()) {
                    Log.e("BrowseServerService", "DownloadFullFile. There is no servers. Can't browse server files! Handle with proper message");
                    wakeLock.release();
                    return;
                }

                for (DiscoveredServer server : servers) {
                    try {
                        // The notification gets the full size, but the progress broadcaster gets
                        // only the bytes still missing. For example, a size of 10,000,000 with
                        // 4,000,000 already received gives 6,000,000 remaining.
                        long fileLenBytes = serverPreviewFile.getFullFileSize();
                        int numFiles = 1;
                        downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID, this, fileLenBytes, numFiles);
                        downloadNotification.SetCurrentDownloadFilePath(serverPreviewFile.getRelativePath());
                        downloadNotification.Start();

                        long remainingBytes = fileLenBytes - serverPreviewFile.getLastReceivedByte(getApplicationContext());
                        downloadProgress = new DownloadProgressBroadcaster(this, remainingBytes, numFiles);
                        downloadProgress.SetCurrentFilePath(serverPreviewFile.getRelativePath());
                        downloadProgress.RefreshProgress();

                        // A SCALE_FULL request is appended to the back of the queue, so earlier
                        // downloads are served first.
                        requestFile(serverPreviewFile, server, FileScaleType.SCALE_FULL);
                    } catch (MediaSyncException e) {
                        e.printStackTrace();
                    }
                }
            } else if (extras.getBoolean(DOWNLOAD_FILE_LIST_INTENT, false)) {
                // The list of files to download comes in the "download_list" extra.
                ArrayList<ServerPreviewFile> files = (ArrayList<ServerPreviewFile>) extras.get("download_list");

                if (servers == null || servers.isEmpty()) {
                    Log.e("BrowseServerService", "DownloadFileList. There is no servers. Can't browse server files! Handle with proper message");
                    wakeLock.release();
                    return;
                }
                // Only the missing bytes are counted. For example, a file of 5,000 bytes with
                // 2,000 received plus a file of 3,000 bytes with none received gives 6,000.
                long totalFilesSize = 0;
                for (ServerPreviewFile file : files) {
                    totalFilesSize += file.getFullFileSize() - file.getLastReceivedByte(getApplicationContext());
                }

                downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID, this, totalFilesSize, files.size());
                // At the start, both progress displays show the first file's path.
                downloadNotification.SetCurrentDownloadFilePath(files.get(0).getRelativePath());
                downloadNotification.Start();

                downloadProgress = new DownloadProgressBroadcaster(this, totalFilesSize, files.size());
                downloadProgress.SetCurrentFilePath(files.get(0).getRelativePath());
                downloadProgress.RefreshProgress();
                // Each file is requested from each server in list order, and every request is
                // appended to the back of the queue.
                for (ServerPreviewFile file : files) {
                    for (DiscoveredServer server : servers) {
                        try {
                            requestFile(file, server, FileScaleType.SCALE_FULL);
                        } catch (MediaSyncException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (extras.getBoolean(CANCEL_DOWNLOAD_INTENT, false)) {
                // A zero-sized notification is built only to cancel the one that shares the
                // downloading-files id.
                downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID, this, 0, 0);
                downloadNotification.SetCurrentDownloadFilePath("");
                downloadNotification.Cancel();
            } else if (extras.getBoolean(SHOW_NOTIFICATION_ERROR, false)) {
                // The error is shown under the same notification id, with the text taken from the
                // "errorText" extra.
                downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID, this, 0, 0);
                downloadNotification.ShowError(getString(R.string.create_download_notification_text), extras.getString("errorText"));
            }
        }
        // This release covers every path that did not return early.
        wakeLock.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parses the file list, then walks it from the last entry to the first. A file whose cached
     * thumbnail is up to date is broadcast at once, and any other file is collected for a
     * thumbnail request. If exitRequested is set during the walk, the MediaSyncException is caught
     * at the end, so neither the grid broadcast nor any thumbnail request happens.
     */
    public static void handleMediaFileList(BrowseServerService service, Document document) {
        ArrayList serverPreviewFiles = GetServerPreviewFileListFromDocument(service.getApplicationContext(), document);
        try {
            ArrayList filesNeedingThumbnail = new ArrayList();
            for (int j = serverPreviewFiles.size() - 1; j >= 0; j--) {
                if (service.exitRequested) {
                    throw new MediaSyncException(true);
                }
                ServerPreviewFile spf = (ServerPreviewFile) serverPreviewFiles.get(j);
                // The up-to-date check compares the stored thumbnail with the server's
                // last-modified date. A file that has no thumbnail, or only an outdated one,
                // counts as needing one.
                FileManager fileManager = new FileManager(service.getApplicationContext());
                if (fileManager.GetThumbnailIfUpToDate(spf.getRelativePath(), spf.getMediaFileType(), spf.getLastModifiedDate()) == null) {
                    filesNeedingThumbnail.add(spf);
                } else {
                    service.broadcastThumbnailUpdate(spf);
                }
            }

            // The limit applies to the whole parsed list, not only to the files that need
            // thumbnails. The file route writes the original document back out as XML.
            if (serverPreviewFiles.size() > MAX_FILES_TO_SEND_VIA_INTENT) {
                // too many files for an intent extra, pass them through a file instead
                String tempFilePath = new FileManager(service.getApplicationContext()).GetTempDirectoryPath() + "/fileList";
                String savedFilePath = SaveFileListXmlToFS(service.getApplicationContext(), document, tempFilePath).getAbsolutePath();
                Intent intent = new Intent("createGridFromFileAction");
                intent.putExtra("filePath", savedFilePath);
                service.sendBroadcast(intent);
            } else {
                // The whole list, including the on-device flags set during parsing, is serialized
                // into the createGridAction bundle.
                Intent intent = new Intent("createGridAction");
                Bundle bundle = new Bundle();
                bundle.putSerializable("spfList", serverPreviewFiles);
                intent.putExtras(bundle);
                service.sendBroadcast(intent);
            }
            // Thumbnail requests are queued only after the grid broadcast has been sent.
            service.queueThumbnailRequests(filesNeedingThumbnail);
        } catch (MediaSyncException e) {
            e.printStackTrace();
        }
    }

    /**
     * Preview scales are read only for image, video and screenshot files, and the response for any
     * other type is left unread. Full files are always transferred. Any exception is printed and
     * the queue is not continued.
     */
    public static void handleFileDownload(BrowseServerService service, Document document, ServerRequestQueueItem serverRequestQueueItem) {
        try {
            FileScaleType fileScaleType = serverRequestQueueItem.getFileToBeDownloaded().fileScaleType;
            boolean isPreview = fileScaleType == FileScaleType.SCALE_SMALL || fileScaleType == FileScaleType.SCALE_DISPLAYSIZE;
            MediaFileType mediaFileType = serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile.getMediaFileType();
            if (isPreview) {
                if (mediaFileType == MediaFileType.IMAGE || mediaFileType == MediaFileType.VIDEO || mediaFileType == MediaFileType.SCREENSHOT) {
                    service.handleFileTransfer(document, serverRequestQueueItem);
                }
            } else {
                service.handleFileTransfer(document, serverRequestQueueItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new pendingThumbnails map, then queues one SCALE_SMALL request per file and per
     * server at the front of the queue. An empty list returns without touching the old map. An
     * exit request stops further queuing, but requests already queued stay in the queue.
     */
    private void queueThumbnailRequests(ArrayList filesNeedingThumbnail) throws MediaSyncException {
        if (filesNeedingThumbnail.size() > 0) {
            pendingThumbnails = new LinkedHashMap();

            for (int j = 0; j < filesNeedingThumbnail.size(); j++) {
                ServerPreviewFile spf = (ServerPreviewFile) filesNeedingThumbnail.get(j);
                String relativePath = spf.getRelativePath();
                String ownerMac = spf.getOwnerMac();
                Date lastModifiedDate = spf.getLastModifiedDate();
                MediaFileType mediaFileType = spf.getMediaFileType();
                // Thumbnail requests always use offset 0, so each thumbnail is fetched whole.
                pendingThumbnails.put(spf, MediaSyncXMLGenerator.GenerateGetOneFileXml(ownerMac, mediaFileType, relativePath, lastModifiedDate, 0, FileScaleType.SCALE_SMALL));
            }

            SQLiteController sqLiteController = new SQLiteController(this);
            DiscoveredServerList servers = sqLiteController.getSeversForSsidOrBssid(Utils.GetCurrentSsid(this), Utils.GetCurrentBssid(this));

            // Reads the k-th value and the k-th key from fresh copies of the map's views.
            // LinkedHashMap keeps both in insertion order, so the two belong to the same entry.
            for (int k = 0; k < pendingThumbnails.size(); k++) {
                if (exitRequested) {
                    throw new MediaSyncException(true);
                }

                Object[] pendingThumbnailXmlsObjectArray = new ArrayList(pendingThumbnails.values()).toArray();
                String pendingRequestXml = (String) pendingThumbnailXmlsObjectArray[k];
                Object[] pendingThumbnailSpfsObjectArray = new ArrayList(pendingThumbnails.keySet()).toArray();
                ServerPreviewFile pendingSpf = (ServerPreviewFile) pendingThumbnailSpfsObjectArray[k];
                FileToBeDownloaded fileToDownload = new FileToBeDownloaded(getApplicationContext(), FileScaleType.SCALE_SMALL, pendingSpf);

                // Without servers the method returns silently. The pending map stays filled but
                // nothing is queued.
                if (servers == null || servers.isEmpty()) {
                    Log.e("BrowseServerService", "GetThumbnailsForDevice. There is no servers. Can't browse server files! Handle with proper message");
                    return;
                }

                for (DiscoveredServer server : servers) {
                    int port = server.getPort();
                    ServerRequestQueueItem serverRequestQueueItem = new ServerRequestQueueItem(pendingRequestXml, getApplicationContext(), this, server, port, eCommandTypes.eGetMediaFile, fileToDownload);
                    enqueueRequest(serverRequestQueueItem, true);
                }
            }
        }
    }

    /**
     * Lets code that holds only the service reference reach the private broadcast method.
     */
    public static void updateThumbnail(BrowseServerService service, ServerPreviewFile file) {
        service.broadcastThumbnailUpdate(file);
    }

    /**
     * Broadcasts a single file to the grid. After sending, the thumbnail is cleared on this
     * object. A null file is still broadcast; only the clearing is skipped.
     */
    private void broadcastThumbnailUpdate(ServerPreviewFile file) {
        Intent intent = new Intent("updateThumbnailAction");
        intent.putExtra("serverPreviewFile", file);
        sendBroadcast(intent);
        if(file != null) file.setThumbnail(null);
    }

    /**
     * If the stored received-byte count already reaches the full size, the local copy is deleted
     * first. A local copy that cannot be deleted raises MediaSyncException with the file-not-found
     * message. The request carries the received-byte count as its start offset.
     */
    private void requestFile(ServerPreviewFile serverPreviewFile, DiscoveredServer server, FileScaleType fileScaleType) throws MediaSyncException {
        // The FileToBeDownloaded records the scale, which the response handler later uses to
        // choose the target directory.
        FileToBeDownloaded fileToDownload = new FileToBeDownloaded(getApplicationContext(), fileScaleType, serverPreviewFile);
        long receivedByte = serverPreviewFile.getLastReceivedByte(getApplicationContext());
        // For example, a stored count of 10,000 for a file of 10,000 bytes counts as complete, so
        // the old copy is deleted before the request goes out.
        if (receivedByte >= serverPreviewFile.getFullFileSize()) {
            FileManager fm = new FileManager(getApplicationContext());
            String filePath = fm.GetMediaSyncFilesDirectoryPath();
            File fileToRemove = new File(filePath, serverPreviewFile.getRelativePath()); // where the download saved it
            if (fileToRemove.exists() && !fileToRemove.delete())
                throw new MediaSyncException(getApplicationContext().getString(R.string.ERROR_FILE_NOT_FOUND_ON_DEVICE));
        }
        // The received-byte count is read again after any deletion and sent as the offset the
        // server resumes from.
        String request = MediaSyncXMLGenerator.GenerateGetOneFileXml(serverPreviewFile.getOwnerMac(), serverPreviewFile.getMediaFileType(), serverPreviewFile.getRelativePath(), serverPreviewFile.getLastModifiedDate(), serverPreviewFile.getLastReceivedByte(this.getApplicationContext()), fileScaleType);
        ServerRequestQueueItem serverRequestQueueItem = new ServerRequestQueueItem(request, getApplicationContext(), this, server, server.getPort(), eCommandTypes.eGetMediaFile, fileToDownload);

        // Full files go to the back of the queue, while display-size and small files go to the
        // front, which also re-adds the saved download list. Any other scale builds the item but
        // queues nothing.
        if (fileScaleType == FileScaleType.SCALE_FULL)
            enqueueRequest(serverRequestQueueItem, false);
        else if (fileScaleType == FileScaleType.SCALE_DISPLAYSIZE)
            enqueueRequest(serverRequestQueueItem, true);
        else if (fileScaleType == FileScaleType.SCALE_SMALL)
            enqueueRequest(serverRequestQueueItem, true);
    }

    /**
     * The broadcast action is the preview file's position as a string, and the "command" extra
     * selects success or error. With no item or no file, nothing is sent.
     */
    private void showToast(boolean showSuccess, ServerRequestQueueItem item) {
        String command;
        if (showSuccess)
            command = "showSuccessToast";
        else
            command = "showErrorToast";

        // Sent to the file's preview page, which listens on the file's position.
        if (item == null || item.getFileToBeDownloaded() == null)
            return;
        Intent intent = new Intent(String.valueOf(item.getFileToBeDownloaded().serverPreviewFile.getPosition()));
        intent.putExtra("command", command);
        sendBroadcast(intent);
    }

    /**
     * Builds one DeviceInfo from each Device element's mac, name, type and os attributes. A type
     * or os value that is not a number throws NumberFormatException out of this method.
     */
    private void broadcastDeviceList(Document document) {
        LinkedList<DeviceInfo> filterNamesList = new LinkedList<DeviceInfo>();
        NodeList devices = document.getElementsByTagName("Device");
        for (int i = 0; i < devices.getLength(); i++) {
            Element item = (Element) devices.item(i);
            String macAddr = item.getAttribute("mac");
            String deviceName = item.getAttribute("name");
            DeviceType type = DeviceType.getById(Integer.valueOf(item.getAttribute("type")));
            OSType os = OSType.getById(Integer.valueOf(item.getAttribute("os")));
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.mac = macAddr;
            deviceInfo.name = deviceName;
            deviceInfo.deviceType = type;
            deviceInfo.osType = os;
            filterNamesList.add(deviceInfo);
        }

        // The UI receives the whole list at once as a serializable extra.
        Intent intent = new Intent("browseServerFilesActivityAction");
        intent.putExtra("filterNamesList", filterNamesList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendBroadcast(intent);
    }

    /**
     * Turns each FileExt element into a ServerPreviewFile. A missing attribute makes getNamedItem
     * return null and throws NullPointerException, and a bad number throws NumberFormatException.
     * An unparsable date only leaves the date null. Each file is then marked on-device by checks
     * that stop at the first hit.
     */
    public static ArrayList GetServerPreviewFileListFromDocument(Context context, Document document)

    {
        ArrayList serverPreviewFileList = new ArrayList();
        NodeList fileNodeList = document.getElementsByTagName("FileExt");
        for (int i = 0; i < fileNodeList.getLength(); i++) {
            Node node = fileNodeList.item(i);
            String relativePath = node.getAttributes().getNamedItem("relativepath").getNodeValue();
            Integer filetype = Integer.valueOf(Integer.parseInt(node.getAttributes().getNamedItem("filetype").getNodeValue()));
            MediaFileType fileType = MediaFileType.getById(filetype);
            String ownerMac = node.getAttributes().getNamedItem("ownermac").getNodeValue();
            String lastModDate = node.getAttributes().getNamedItem("lastmoddate").getNodeValue();
            long fullFileSize = Long.parseLong(node.getAttributes().getNamedItem("filesize").getNodeValue());
            boolean isNew = Boolean.parseBoolean(node.getAttributes().getNamedItem("new").getNodeValue());
            Date lastModifiedDate = null;
            try {
                // The date is read with the shared UTC format from Constants.
                lastModifiedDate = Constants.UTCDateTimeFormat.parse(lastModDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ServerPreviewFile currentServerPreviewFile = new ServerPreviewFile(relativePath, ownerMac, fileType, lastModifiedDate, fullFileSize, isNew);
            FileManager fileManager = new FileManager(context);

            // Types without a directory return null, and then the first existence check is
            // skipped.
            String filePath = new FileManager(context).GetDirectoryForFileType(currentServerPreviewFile.getMediaFileType());
            boolean isOnDevice = false;
            if (filePath != null) {
                File file = new File(filePath, currentServerPreviewFile.getRelativePath());
                isOnDevice = fileManager.IsFileExists(file.getAbsolutePath());
            }
            if (!isOnDevice) {
                // If the file is not in its type directory, the download location is checked next.
                isOnDevice = fileManager.IsDownloadedFileExists(currentServerPreviewFile.getRelativePath());
            }
            // Images and screenshots also count as present when they exist in the screenshot
            // location.
            if (!isOnDevice && (currentServerPreviewFile.getMediaFileType() == MediaFileType.IMAGE || currentServerPreviewFile.getMediaFileType() == MediaFileType.SCREENSHOT)) {
                isOnDevice = fileManager.IsScreenshotFileExists(currentServerPreviewFile.getRelativePath());
            }
            currentServerPreviewFile.setOnDevice(isOnDevice);
            serverPreviewFileList.add(currentServerPreviewFile);
        }

        return serverPreviewFileList;
    }

    /**
     * Serializes the document and writes it to the given path. The returned File is built from
     * that same path.
     */
    public static File SaveFileListXmlToFS(Context context, Document xmlDocument, String fileName) {
        String xmlString = GetStringFromDocument(xmlDocument);
        FileManager fileManager = new FileManager(context);
        File file = new File(fileName);
        fileManager.SaveFullFile(xmlString.getBytes(), file.getAbsolutePath());

        return file;
    }

    /**
     * Runs an identity transform that keeps the XML declaration, indents the output and declares
     * UTF-8. Any failure is wrapped in a RuntimeException.
     */
    public static String GetStringFromDocument(Document doc) {
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(domSource, result);
            return writer.toString();
        } catch (Exception ex) {
            throw new RuntimeException("Error converting to String", ex);
        }
    }

    /**
     * The intent's action equals ACTIVITY_EXIT_INTENT, which OnGenericBroadCastReceived turns into
     * exitRequested.
     */
    public static Intent getActivityExitIntent() {
        Intent intent = new Intent(ACTIVITY_EXIT_INTENT);
        intent.setAction(ACTIVITY_EXIT_INTENT);
        return intent;
    }

    /**
     * A non-null result means saveThumbnailFromResponse has already continued the queue. A null
     * result continues it here, and that includes the hash-mismatch case where the last request
     * was also resent.
     */
    public static ServerPreviewFile receiveThumbnail(BrowseServerService service, Document xmlDocument) {
        ServerPreviewFile file = service.saveThumbnailFromResponse(xmlDocument);
        if (file == null)
            service.GetServerCommunicator().Continue(); // a thumbnail that did not come must not hold the queue
        return file;
    }

    /**
     * Reads packetSize bytes as the thumbnail, checks their hash, and saves them for the matching
     * pending file before letting the queue continue. Returns null when no data arrives, when the
     * hash does not match (the request is sent again) or on any exception.
     */
    private ServerPreviewFile saveThumbnailFromResponse(Document xmlDocument) {
        try {
            // The TransferInfo element gives the byte count that follows the XML and the hash
            // expected for those bytes.
            Element transferInfoNode = (Element) xmlDocument.getElementsByTagName("TransferInfo").item(0);
            int packetSize = Integer.parseInt(transferInfoNode.getAttribute("packetsize"));
            String hash = transferInfoNode.getAttribute("hash");

            ByteArrayOutputStream incomingByteArrayStream = null;
            try {
                incomingByteArrayStream = new ByteArrayOutputStream();

                RequestsManager requestsManager = RequestsManager.getInstance();
                // Reads exactly packetSize bytes from the stream that follows the XML reply. If
                // the array is shorter, the write below throws, and the outer catch returns null.
                byte[] data = GetServerCommunicator().GetFullDataStreamFromServer(packetSize);
                if (data == null)
                    return null;
                incomingByteArrayStream.write(data, 0, packetSize);
                String calculatedHash = Utils.CalculateFileHashString(incomingByteArrayStream.toByteArray());
                if (!hash.equals(calculatedHash)) {
                    Log.e("!!!!!!!!!!!!!!!!", "Hashcodes are not equal");
                    requestsManager.ResendLastSentItem();
                    return null; // the bytes are not saved, the request that was sent again brings them
                }
                // The file is found the same way as in the receiver: the index of the last sent
                // XML among the pending values selects the key at that index. If the XML is not
                // found, the index is -1, get throws, and the method returns null.
                String requestXml = requestsManager.GetLastSentXml();

                Object[] pendingThumbnailRequestXmlArray = pendingThumbnails.values().toArray();
                String[] pendingThumbnailRequestXmlStringArr = Arrays.copyOf(pendingThumbnailRequestXmlArray, pendingThumbnailRequestXmlArray.length, String[].class);
                List<String> valuesList = new LinkedList<String>(Arrays.asList(pendingThumbnailRequestXmlStringArr));
                int index = valuesList.indexOf(requestXml);

                List<ServerPreviewFile> keysList = new ArrayList<ServerPreviewFile>(pendingThumbnails.keySet());
                ServerPreviewFile spf = keysList.get(index);

                FileManager fileManager = new FileManager(getApplicationContext());
                String relativePath = spf.getRelativePath();
                MediaFileType mediaFileType = spf.getMediaFileType();
                Date lastModDate = spf.getLastModifiedDate();
                // The thumbnail is stored with the file's last-modified date, the same value
                // handleMediaFileList later passes to GetThumbnailIfUpToDate.
                fileManager.SaveThumbnail(incomingByteArrayStream.toByteArray(), relativePath, mediaFileType, lastModDate);
                incomingByteArrayStream.flush();
                incomingByteArrayStream.close();
                spf.setOnDevice(false);
                GetServerCommunicator().Continue();
                return spf;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the file bytes to disk and then checks the hash. A failed or interrupted download
     * cancels the notification and returns without continuing the queue. A hash mismatch resends
     * the request, up to the retry limit. On success, full files produce a toast, a notification
     * update and a media scan, while display-size files tell their preview page to reload.
     */
    private void handleFileTransfer(Document xmlDocument, ServerRequestQueueItem serverRequestQueueItem) throws IOException, InterruptedException, NoSuchAlgorithmException {
        Element transferInfoNode = (Element) xmlDocument.getElementsByTagName("TransferInfo").item(0);
        int packetSize = Integer.parseInt(transferInfoNode.getAttribute("packetsize"));
        String hash = transferInfoNode.getAttribute("hash");

        FileManager fileCreator = new FileManager(getApplicationContext());
        // Only display-size and full scales get a path. Each is resolved inside its own directory,
        // and a relative path that leaves that directory throws IOException.
        String filePath = "";
        if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_DISPLAYSIZE) {
            filePath = resolvePathInDirectory(fileCreator.GetDisplaySizeCacheDirectoryPath(), serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile.getRelativePath());
        } else if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) {
            filePath = resolvePathInDirectory(fileCreator.GetMediaSyncFilesDirectoryPath(), serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile.getRelativePath());
        }

        DownloadNotificationProgress downloadNotif = null;
        DownloadProgressBroadcaster downloadProg = null;
        // Only full downloads report progress, so previews do not move the shared notification.
        if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) {
            downloadNotif = downloadNotification;
            downloadProg = downloadProgress;
        }


        // Release runs before the interrupt flag is read, and the download starts only if no
        // interruption is requested.
        ServerCommunicator.getInstance().GetInterruptor().Release();

        // The partial file is kept: the request announced its length as the offset to resume from.
        boolean fileDownloadResult = (!GetServerCommunicator().GetInterruptor().ShouldInterrupt() &&
                GetServerCommunicator().DownloadAndSaveDataFromServer(GetServerCommunicator().GetInputStream(), packetSize, filePath, downloadNotif, downloadProg, false));
        if (!fileDownloadResult) {
            if (downloadNotif != null)
                downloadNotif.Cancel();
            return;
        }
        // The file leaves the postponed list as soon as its bytes are saved, before the hash is
        // checked.
        fileCreator.RemovePostponedFileFromDownloading(serverRequestQueueItem);
        String calculatedHash = Utils.CalculateFileHashString(filePath);
        if (!hash.equals(calculatedHash)) {
            // With MAX_RETRY_COUNT at 3, counter values 0 to 2 resend the request and increase the
            // counter. At 3 the counter is reset and the queue moves on without the file.
            if (retryCount < MAX_RETRY_COUNT) {
                RequestsManager requestsManager = RequestsManager.getInstance();
                requestsManager.ResendLastSentItem();
                if (downloadNotification != null) {
                    downloadNotification.RetryFile();
                }
                if (downloadProgress != null) {
                    downloadProgress.RetryFile();
                }
                retryCount++;
            } else {
                retryCount = 0;
                GetServerCommunicator().Continue();
            }
        } else {
            // The media scan uses this external-storage path, built separately from the path the
            // bytes were written to.
            String fileTypeDirectory = Environment.getExternalStorageDirectory() + "/DAEMON Sync Files/" + serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile.getRelativePath();
            if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_FULL) {
                try {
                    showToast(true, serverRequestQueueItem);
                } catch (Exception e) {
                    Log.e("BrowseServerService", "Error while saving file: " + fileTypeDirectory);
                    showToast(false, serverRequestQueueItem);
                    e.printStackTrace();
                }
                // The gallery flag is set only for media types, before the notification marks the
                // file as done.
                if (downloadNotification != null) {
                    MediaFileType mediaFileType = serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile.getMediaFileType();
                    if ((mediaFileType == MediaFileType.SCREENSHOT || mediaFileType == MediaFileType.IMAGE || mediaFileType == MediaFileType.VIDEO)) {
                        downloadNotification.SetNeedOpenGallery();
                    }
                    downloadNotification.OnFileDownloaded();
                }

                String[] filesToScannArray = new String[1];
                filesToScannArray[0] = fileTypeDirectory;
                // The scan lets other apps see the new file, and the listener receives this
                // service when the scan finishes.
                MediaScannerConnection.scanFile(this.getApplicationContext(), filesToScannArray, null, new MediaScanCompletedListener(this));
            } else if (serverRequestQueueItem.getFileToBeDownloaded().fileScaleType == FileScaleType.SCALE_DISPLAYSIZE) {
                ServerPreviewFile serverPreviewFile = serverRequestQueueItem.getFileToBeDownloaded().serverPreviewFile;
                // The action is the file's position, so only that file's preview page receives
                // updateMainImage.
                Intent intent = new Intent(String.valueOf(serverPreviewFile.getPosition()));
                intent.setAction(String.valueOf(serverPreviewFile.getPosition()));
                intent.putExtra("command", "updateMainImage");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Canonicalizes both paths and requires the target to start with the base followed by a
     * separator, so a base of /a/b does not accept /a/bc. For example, a relative path of "../x"
     * ends outside the base and throws. Once accepted, the returned string joins the original
     * baseDir and relativePath.
     */
    private static String resolvePathInDirectory(String baseDir, String relativePath) throws IOException {
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(base, relativePath).getCanonicalFile();
        String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Invalid file path: " + relativePath);
        }
        return baseDir + "/" + relativePath;
    }

    /**
     * A front insertion also reloads the saved download list. Each saved item is appended to the
     * back, its missing bytes are added up, and the progress and notification objects are rebuilt
     * from that total, with 0 files when nothing is saved. A back insertion only adds the item.
     * Either way, the communicator is started afterwards.
     */
    private void enqueueRequest(ServerRequestQueueItem serverRequestQueueItem, boolean addFirst) {
        RequestsManager requestsManager = RequestsManager.getInstance();
        if (addFirst) {
            requestsManager.AddFirst(getApplicationContext(), this, serverRequestQueueItem);
            Context context = getApplicationContext();
            FileManager fileCreator = new FileManager(context);
            long totalFilesSize = 0;
            try {
                ArrayList<ServerRequestQueueItem> downloadedFiles = fileCreator.GetSavedListToDownload(getApplicationContext());
                if (downloadedFiles != null && downloadedFiles.size() > 0) {
                    for (ServerRequestQueueItem item : downloadedFiles) {
                        // A queued duplicate is removed only when the queue size differs from the
                        // saved list count and the request at the head of the queue is a different
                        // one, so the request at the head is never removed.
                        if (requestsManager.IsRequestAlreadyInQueue(item) && requestsManager.GetQueue().getSize() != downloadedFiles.size() && !requestsManager.GetQueue().peekFirst().getXmlRequest().equals(item.getXmlRequest())) {
                            requestsManager.RemoveSameRequest(item);
                        }
                        totalFilesSize += item.getFileToBeDownloaded().serverPreviewFile.getFullFileSize() - item.getFileToBeDownloaded().serverPreviewFile.getLastReceivedByte(getApplicationContext());
                        requestsManager.AddLast(this, item);
                    }
                }
                // A null saved list counts as 0 files, and the rebuilt progress objects then start
                // with 0 files and 0 bytes.
                int amount = (downloadedFiles == null) ? 0 : downloadedFiles.size();
                downloadProgress = new DownloadProgressBroadcaster(getApplicationContext(), totalFilesSize, amount);
                downloadNotification = new DownloadNotificationProgress(Constants.NOTIFICATION_DOWNLOADING_FILES_ID,
                        getApplicationContext(),
                        totalFilesSize,
                        amount);
            } catch (MediaSyncException e) {
                e.printStackTrace();
            }
        } else {
            requestsManager.Add(getApplicationContext(), this, serverRequestQueueItem);
        }
        GetServerCommunicator().Start();
    }

}
