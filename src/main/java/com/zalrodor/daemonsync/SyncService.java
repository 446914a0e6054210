/*
 * Uploads media files from the device to the sync servers stored for the current Wi-Fi network.
 * Each intent handled by onHandleIntent picks a file set: one shared file, a list of shared files,
 * or an automatic scan of custom folders, camera and video folders and MediaStore screenshots. It
 * hands that set to syncFilesToServers, which for each server opens a socket, handshakes,
 * authorizes, offers the file list, sends the requested files in chunks and reports a completion
 * timestamp. Static volatile flags hold whether a sync runs, whether a stop was requested and
 * whether a chunk write failed. Stop broadcasts set a flag that the send loops poll, and abortSync
 * tears down a stuck connection.
 */
package com.zalrodor.daemonsync;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.base.NotificationProgress;
import com.zalrodor.daemonsync.activities.base.Progress;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.MediaSyncFile;
import com.zalrodor.daemonsync.models.MediaSyncHeader;
import com.zalrodor.daemonsync.models.StandardServerResponse;
import com.zalrodor.daemonsync.models.SyncFolder;
import com.zalrodor.daemonsync.models.SyncStatus;
import com.zalrodor.daemonsync.receivers.GenericBroadCastReceiver;
import com.zalrodor.daemonsync.receivers.SyncFinishedReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.FileHashThread;
import unnamed.SendFileTask;
import unnamed.SendFileTimeoutTask;
import unnamed.ProgressNotification;
import unnamed.ServerProgress;

public class SyncService extends BaseService {
    /**
     * Watchdog delay for one chunk write in sendFile: each chunk schedules SendFileTimeoutTask
     * this many milliseconds later on a fresh Timer.
     */
    public static final long SEND_FILE_TIMEOUT = 25000L; // 25 sec
    // SyncService Intent extras
    public static final String SINGLE_FILE_PATH = "single_file_path";
    /**
     * Relative path on the server for a SINGLE_FILE_PATH send; when it is absent or empty,
     * onHandleIntent uses SHARE_RELATIVE_FOLDER_PATH plus the file name.
     */
    public static final String SINGLE_FILE_RELATIVE_PATH = "single_file_relative_path";
    /**
     * String list extra of absolute paths; each one is sent under SHARE_RELATIVE_FOLDER_PATH with
     * its own file name.
     */
    public static final String MULTI_FILE_EXTRA = "multi_file";
    /**
     * Used both as an intent action that makes onHandleIntent close the socket and stop, and as
     * the broadcast action that the stop receiver turns into stopRequested.
     */
    public static final String STOP_SERVICE_INTENT = "stop_service";
    /**
     * Static and volatile so helper tasks and the static accessors see the same values across
     * threads and service instances.
     */
    private static volatile boolean syncInProgress = false;
    /**
     * Polled at checkpoints in checkAndSendFiles and sendFile; once true, the next checkpoint
     * throws a MediaSyncException marked as cancelled by the user. Reset at the start of each run
     * and after a cancel.
     */
    private static volatile boolean stopRequested = false;
    /**
     * Cleared before a file's chunk loop and checked before each chunk; a true value aborts the
     * file with ERR_NO_RESPONSE.
     */
    private static volatile boolean sendFileThreadFailed = false;
    /**
     * Created and registered per run in syncFilesToServers; unregistered at the normal end, on
     * user cancel and before the already-connected restart.
     */
    GenericBroadCastReceiver stopReceiver;
    /**
     * Watchdog of the chunk being written; abortSync cancels it, and so does the catch in
     * syncFilesToServers after a failure.
     */
    public Timer timeoutTimer;
    /**
     * Holds the thread object wrapping the current chunk's SendFileTask; abortSync clears it.
     */
    public Thread sendThread;

    /**
     * Reads the static flag, so callers need no service instance.
     */
    public static boolean getIsSyncInProgress() {
        return syncInProgress;
    }

    /**
     * Setting true also records IN_PROGRESS and resets the stored last error to LastFakeDTError;
     * setting false only clears the flag and leaves the final status to the caller.
     */
    public static void setIsSyncInProgress(Context context, boolean syncInProgress) {
        SyncService.syncInProgress = syncInProgress;
        if (syncInProgress) {
            Settings.setLastSyncStatus(context, SyncStatus.IN_PROGRESS);
            Settings.setLastDtError(context, DTError.LastFakeDTError);
        }
    }

    /**
     * Synchronized on this instance; sendFile uses it to clear the flag before each file and right
     * after it reports a failure.
     */
    public synchronized void SetIsSendFileThreadFailed(boolean isFailed) {
        SyncService.sendFileThreadFailed = isFailed;
    }

    public SyncService() {
        super("DTMediaSyncIntentService");
    }

    /**
     * Full-GUI variant that passes updateGui true. It is also the restart target after
     * AUTHERR_ALREADYCONNECTED, so a restarted run always updates the GUI, whatever the first run
     * used.
     */
    private synchronized void syncFiles(LinkedList files) {
        syncFilesToServers(files, true);
    }

    // Sync the given files to every known server of the current network
    private synchronized void syncFilesToServers(LinkedList files, boolean updateGui) {
        // Both early exits report the finish with LastFakeDTError and return before syncInProgress
        // is set; the second one also takes back the IN_PROGRESS it stored.
        LinkedList<MediaSyncFile> mediaSyncFiles = files;
        // Without Wi-Fi there is no network to look servers up for, so the run ends before any
        // status is stored.
        if (!Utils.IsWiFiConnectedToNetwork(this)) {
            SyncFinishedReceiver.getInstance().FireSyncFinished(getApplicationContext(), DTError.LastFakeDTError);
            return;
        }
        // Marks the run as started before the server lookup; the empty-list branch below sets the
        // status back to NONE.
        Settings.setLastSyncStatus(this, SyncStatus.IN_PROGRESS);
        Settings.setLastDtError(this, DTError.LastFakeDTError);
        // Clears a stop left over from an earlier run so it cannot cancel this run at its first
        // checkpoint.
        stopRequested = false;
        SQLiteController db = new SQLiteController(SyncService.this);
        // Servers are stored per network; the lookup matches either the current SSID or the
        // current BSSID.
        DiscoveredServerList servers = db.getSeversForSsidOrBssid(Utils.GetCurrentSsid(this),Utils.GetCurrentBssid(this));
        if (servers == null || servers.isEmpty()) {
            Settings.setLastSyncStatus(this, SyncStatus.NONE);
            SyncFinishedReceiver.getInstance().FireSyncFinished(getApplicationContext(), DTError.LastFakeDTError);
            return;
        }
        // Only now is the static flag set; the cancel branch and the summary after the loop clear
        // it again.
        setIsSyncInProgress(this,true);
        DTError dtError = DTError.LastFakeDTError;
        if (updateGui) {
            sendBroadcast(new Intent("updateSendProgressAction"));
        }
        // Listens for STOP_SERVICE_INTENT broadcasts while the servers are processed;
        // OnGenericBroadCastReceived turns one into stopRequested.
        stopReceiver = new GenericBroadCastReceiver(this);
        stopReceiver.addAction(STOP_SERVICE_INTENT);
        stopReceiver.Subscribe(this);
        stopReceiver.Register();
        // Becomes false on the first non-cancel failure and stays false even if later servers
        // succeed; it is stored with the last sync date.
        boolean syncOk = true;
        // Go through all servers
        for (DiscoveredServer server : servers) {
            try {
                // Kept in a field so getServer and the final broadcast can name the server being
                // handled.
                currentServer = server;
                int notId = server.getIdForNotifications();
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes this server's notification from an earlier attempt, since error
                // notifications use the server's id.
                notificationManager.cancel(notId);
                if(updateGui) {
                    sendUiBroadcast("updateGuiServerNameAction", server.getName());
                    sendUiBroadcast("updateInfoTextAction", SyncService.this.getString(R.string.txt_connecting));
                }
                // The output stream is taken only when OpenSocket reports success.
                if (OpenSocket(server, server.getPort(), 5)) {
                    outputStream = GetOutputStream();
                }
                inputStream = GetInputStream();
                // HandShake Server
                if (HandShake()) {
                    if(updateGui) sendUiBroadcast("updateInfoTextAction", SyncService.this.getString(R.string.txt_authorizing));
                    if (Authorize()) {
                        checkAndSendFiles(mediaSyncFiles, server, updateGui);
                        // The boolean result is not checked here; a failed timestamp is only
                        // logged inside SendSyncTimeStamp.
                        SendSyncTimeStamp();
                    }
                }

                CloseSocket();

                // Reached whenever no MediaSyncException was thrown, so a later server's failure
                // can still overwrite this status and dtError.
                Settings.setLastSyncStatus(getApplicationContext(),SyncStatus.OK);
                dtError = DTError.DTERR_SUCCESS;

            } catch (MediaSyncException e) {
                // A chunk whose write failed left its watchdog set; it would abort a later sync.
                if (timeoutTimer != null) timeoutTimer.cancel();
                // A user cancel ends the whole run at once: remaining servers are skipped, the
                // finish is fired with DTERR_FAILED, and the service stops itself without reaching
                // the summary after the loop.
                if(e.getIsCanceledByUser()){
                    setIsSyncInProgress(this,false);
                    Settings.setLastSyncStatus(getApplicationContext(),SyncStatus.CANCELLED);
                    stopReceiver.Unregister();
                    showErrorNotification(server, SyncService.this.getString(R.string.cancelled_by_user), null);
                    CloseSocket();
                    SyncFinishedReceiver.getInstance().FireSyncFinished(getApplicationContext(), DTError.DTERR_FAILED);
                    stopRequested = false;
                    stopSelf();
                    return;
                }
                syncOk = false;
                DTError error = e.getDtError();
                Log.d("MediaSyncService","Got error -- " + error);
                // LastFakeDTError means the exception carried no protocol error, so its message
                // and cause decide below; any other code maps to a specific notification.
                if (error != DTError.LastFakeDTError ) {
                    if (error == DTError.ERR_NO_RESPONSE ) {
                        showServerNoResponse(server);
                    } else if (error == DTError.FSERR_FREESPACE) {
                        showErrorNotification(server, SyncService.this.getString(R.string.storage_full), null );
                    } else if (error == DTError.AUTHERR_BADDEVICENAME ) {
                        showErrorNotification(server, SyncService.this.getString(R.string.authentication_error), SyncService.this.getString(R.string.bad_device_name));
                    } else if (error == DTError.DTERR_BUSY ) {
                        showErrorNotification(server, SyncService.this.getString(R.string.operation_failed_busy_serv), SyncService.this.getString(R.string.busy_serv_to_fail));
                    } else if (error == DTError.AUTHERR_BADPINCODE ) {
                        showErrorNotification(server, SyncService.this.getString(R.string.error_bad_device_pin), SyncService.this.getString(R.string.enter_another_pin));
                        // Asks the UI to show the PIN entry screen so the user can enter another
                        // PIN.
                        Intent intent = new Intent("showPinScreenAction");
                        intent.setAction("showPinScreenAction");
                        sendBroadcast(intent);
                    } else if (error == DTError.AUTHERR_ALREADYCONNECTED) {
                        // The server still holds an earlier session of this device: the socket is
                        // closed, the thread waits five seconds and the whole run restarts from
                        // the first server.
                        CloseSocket();
                        try {
                            Thread.sleep(5000L);
                        } catch (InterruptedException e1) {
                        }
                        // The new run takes over: it registers its own stop receiver and reports
                        // the finish.
                        stopReceiver.Unregister();
                        // syncFiles is synchronized on the same instance as this method; Java
                        // monitors are reentrant, so the nested call does not block. Returning
                        // here ends this run, leaving the summary to the nested one.
                        syncFiles(files);
                        return;
                    } else {
                        showErrorNotification(server, SyncService.this.getString(R.string.error_operation_failed), SyncService.this.getString(R.string.try_again_later));
                    }
                } else {
                    // A message marks an unexpected error that is only logged; without one, the
                    // type of the cause picks the notification.
                    if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                        Log.e("MediaSyncService","unexpected Error " + e.getMessage(), e.getCause());
                    } else {
                        // Host lookup and connect failures show the unreachable notification and
                        // leave error as LastFakeDTError.
                        if (e.getCause() instanceof UnknownHostException || e.getCause() instanceof ConnectException) {
                            sendUiBroadcast("updateInfoTextAction", getResources().getString(R.string.connection_error));
                            showServerUnreachable(server);
                        } else if (e.getCause() instanceof SocketException){
                            SocketException socketException = (SocketException) e.getCause();
                            // A SocketException whose message mentions ETIMEDOUT counts as
                            // unreachable, any other socket error as no response; both are then
                            // recorded as ERR_NO_RESPONSE.
                            if(socketException.getMessage().contains("ETIMEDOUT"))
                            {
                                showServerUnreachable(server);
                            }
                            else {
                                showServerNoResponse(server);
                            }
                            error = DTError.ERR_NO_RESPONSE;
                        }
                    }
                }
                e.printStackTrace();
                // Every non-cancel failure ends here and stores FAILED with its error; dtError
                // keeps the last failing server's error for the final report unless a later server
                // succeeds.
                Settings.setLastSyncStatus(getApplicationContext(), SyncStatus.FAILED);
                Settings.setLastDtError(getApplicationContext(), error);
                dtError = error;
            }
        }
        // Summary after all servers. Example: with two servers where the first fails and the
        // second succeeds, the status ends as OK and dtError as DTERR_SUCCESS, but syncOk is false
        // and the stored last error is still the first server's.
        stopReceiver.Unregister();
        setIsSyncInProgress(this, false);
        Settings.setLastSyncDate(this, System.currentTimeMillis(), syncOk);
        SyncFinishedReceiver.getInstance().FireSyncFinished(getApplicationContext(), dtError);  // Sync is over
        // currentServer is the last server of the list here, since the loop ran over a non-empty
        // list.
        sendUiBroadcast("updateSyncOkServerNameAction", this.currentServer.getName());
    }

    /**
     * Builds the automatic file set from the user's settings: custom folders, then camera and
     * video folders when either option is on, then screenshots when enabled.
     */
    private synchronized void syncAutomatically() {
        LinkedList <MediaSyncFile> files = new LinkedList<>();
        boolean syncCameraUploads = Settings.getIsSyncCameraUploads(this);
        boolean syncVideo = Settings.getIsSyncVideo(this);
        boolean syncScreenshots = Settings.getIsSyncScreenshots(this);

        // Custom folders are scanned on every automatic run, whatever the three flags say.
        collectCustomFolderFiles(Settings.getCustomFoldersList(this), files);
        if (syncCameraUploads || syncVideo){
            collectCameraAndVideoFiles(files, syncCameraUploads, syncVideo);
        }
        if (syncScreenshots){
            collectScreenshots(files);
        }
        syncFiles(files);
    }

    /**
     * Used for shared files: the one file is wrapped in a list and sent without GUI broadcasts.
     */
    private synchronized void syncSingleFile(MediaSyncFile mediaSyncFile) {
        LinkedList <MediaSyncFile> mediaSyncFiles = new LinkedList<>();
        mediaSyncFiles.add(mediaSyncFile);
        syncFilesToServers(mediaSyncFiles, false); // Send the file without updating the GUI
    }

    /**
     * Entry point for each start intent. A partial wake lock keeps the CPU running during the work
     * and is released before each normal return. Checks run in order: stop action, single path,
     * path list, automatic sync. An intent without extras syncs automatically without checking the
     * auto-sync or charging settings.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DAEMONSyncWakeLock");
        wl.acquire();
        // The stop action closes the current socket and stops the service instead of syncing.
        if (intent.getAction() != null && intent.getAction().equals(STOP_SERVICE_INTENT)) {
            CloseSocket();
            onDestroy();
            stopSelf();
            wl.release();

        } else {
            if (extras != null) { // single file or multiple files to send to servers
                String path = (String)extras.get(SINGLE_FILE_PATH);
                if (path != null && !path.isEmpty()){
                    String relativePath = (String)extras.get(SINGLE_FILE_RELATIVE_PATH);
                    Log.d("SyncService", "Got single_file_path ServiceStart intent, path: " + path + " relative path: " + relativePath);
                    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // When Wi-Fi is not connected the intent is dropped without a finish event.
                    if (wifi.isConnected()) {
                        // Offset 0 here; the server's reply in checkAndSendFiles builds new file
                        // objects carrying its own resume offset.
                        MediaSyncFile mediaSyncFile = new MediaSyncFile(null, path, Utils.GetMediaFileTypeForPath(getApplicationContext(), path), 0);
                        if (relativePath != null && !relativePath.isEmpty())
                            mediaSyncFile.setRelativePath(relativePath);
                        else
                            mediaSyncFile.setRelativePath(Settings.SHARE_RELATIVE_FOLDER_PATH + mediaSyncFile.getName());
                        syncSingleFile(mediaSyncFile);
                    }
                    wl.release();
                    return;
                }
                // Reached only when no single path was given.
                ArrayList <String> filePaths = extras.getStringArrayList(MULTI_FILE_EXTRA);
                if (filePaths != null && !filePaths.isEmpty()) {
                    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi.isConnected()) {
                        LinkedList<MediaSyncFile> mediaSyncFiles = new LinkedList<>();
                        for (String filePath : filePaths) {
                            MediaSyncFile mediaSyncFile = new MediaSyncFile(null, filePath, Utils.GetMediaFileTypeForPath(getApplicationContext(), filePath), 0);
                            mediaSyncFile.setRelativePath(Settings.SHARE_RELATIVE_FOLDER_PATH + mediaSyncFile.getName());
                            mediaSyncFiles.add(mediaSyncFile);
                        }
                        syncFilesToServers(mediaSyncFiles, false);
                    }
                    wl.release();
                    return;
                }
                // With extras but no file paths, automatic sync runs only when enabled and, with
                // the charging option on, only while charging.
                if (Settings.getIsAutoSync(this)) { // check if auto sync enabled
                    if (Settings.getIsSyncOnlyWhileCharging(getApplicationContext()))
                        if (!IsBatteryCharging(getApplicationContext())) {
                            wl.release();
                            return;
                        }
                    syncAutomatically();
                }
            }
            else {
                syncAutomatically();
            }
            wl.release();
        }
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast: registering a null receiver only returns
     * its last value. No broadcast counts as charging; a missing status (-1), BATTERY_STATUS_FULL
     * and every other status count as not charging.
     */
    public static boolean IsBatteryCharging(Context context) {
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return true;
        }
        // Are we charging?
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        return charging;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("SyncService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Each custom folder is scanned with its parent directory passed as the parent of every
     * MediaSyncFile of the scan, e.g. "/sdcard/Docs/Work" gives "/sdcard/Docs". A path without '/'
     * makes substring throw, so paths are expected to contain one.
     */
    private List collectCustomFolderFiles(ArrayList<SyncFolder> customSyncFolders, List resultFiles) {
        for (SyncFolder syncFolder : customSyncFolders){
            Log.d("SyncService","SyncFolderPath: " + syncFolder.getPath());
            String parent = syncFolder.getPath();
            int slashIndex = parent.lastIndexOf('/');
            parent = parent.substring(0, slashIndex);
            collectFilesInFolder(parent, syncFolder.getPath(), resultFiles);
        }

        // Returns the same list it filled.
        return resultFiles;
    }

    /**
     * Recursive walk that passes the same parent down every level, so files deep in subfolders are
     * built against the top folder's parent.
     */
    private void collectFilesInFolder(String parent, String dirPath, List collectedFilesList) {
        MediaSyncFile folder = new MediaSyncFile(parent, dirPath, MediaFileType.CUSTOM_FOLDER_FILE, 0);
        if (folder.exists()) {
            MediaSyncFile[] listFiles = folder.listFiles();
            if (listFiles != null) {
                for(int i=0; i < listFiles.length; i++) {
                    // The name filter below applies only to directories: a regular file whose name
                    // starts with '.' is still collected unless its path contains CAMERA_PATH.
                    if (listFiles[i].isFile()) {
                        if (listFiles[i].getAbsolutePath().contains(Settings.CAMERA_PATH) || listFiles[i].getAbsolutePath().contains(Settings.CAMERA_PATH))
                            continue;   // We do not sync camera files
                        else
                            collectedFilesList.add(listFiles[i]);
                    }
                    else
                    if (listFiles[i].getName().contains(".thumb") || listFiles[i].getName().startsWith(".")){
                        continue;
                        // We do not sync thumbnails and all files starting with .
                    }
                    else{
                        String relativeSubFolder = listFiles[i].getAbsolutePath();
                        // Recurses into the subfolder with the unchanged parent.
                        collectFilesInFolder(parent, relativeSubFolder, collectedFilesList);
                    }
                }
            }
        }
    }

    /**
     * Finds screenshots through MediaStore rather than the file system: images whose bucket name
     * equals "screenshots" in any letter case, using the DATA column for the path.
     */
    private void collectScreenshots(LinkedList files) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String where = "lower(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ") = 'screenshots'";

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // Rows without a path are skipped.
            if (path != null) {
                MediaSyncFile mediaSyncFile = new MediaSyncFile(null, path,MediaFileType.SCREENSHOT, 0);
                mediaSyncFile.setRelativePath(Settings.SCREENSHOTS_RELATIVE_FOLDER_PATH + mediaSyncFile.getName());
                files.add(mediaSyncFile);
            }
        }
        // Closed after the loop so the query's resources are released.
        cursor.close();
    }

    /**
     * Photo and video lists stay null when their option is off; collectFilesByExtension returns at
     * once for a null list, so disabled categories are never walked.
     */
    private void collectCameraAndVideoFiles(LinkedList files, boolean syncCameraUploads, boolean syncVideo) {
        LinkedList<String> photoPaths = null;
        // Extensions come from resources and are compared with the lowercased extension without
        // its dot, so entries must be lowercase and dot-free to match.
        ArrayList<String> photoExtensions = new ArrayList<String>( Arrays.asList( getResources().getStringArray(R.array.photo_extension_array) ) );
        LinkedList<String> videoPaths = null;
        ArrayList<String> videoExtensions = new ArrayList<String>( Arrays.asList( getResources().getStringArray(R.array.video_extension_array) ) );

        if (syncCameraUploads) {
            photoPaths = new LinkedList<String>();
        }
        if (syncVideo) {
            videoPaths = new LinkedList<String>();
        }
        ArrayList<SyncFolder> cameraFoldersList = Settings.getCameraFoldersList(getApplicationContext());
        for (SyncFolder cameraFolder : cameraFoldersList) {
            collectFilesByExtension(cameraFolder.getPath(), photoPaths, photoExtensions);
        }
        ArrayList<SyncFolder> videoFoldersList = Settings.getVideoFoldersList(getApplicationContext());
        for (SyncFolder videoFolder : videoFoldersList) {
            collectFilesByExtension(videoFolder.getPath(), videoPaths, videoExtensions);
        }
        // Photos go under PHOTOS_RELATIVE_FOLDER_PATH and videos under VIDEOS_RELATIVE_FOLDER_PATH
        // with only the file name, so subfolder structure is not kept on the server.
        if (syncCameraUploads) {
            for (String path : photoPaths) {
                MediaSyncFile mediaSyncFile = new MediaSyncFile(null, path,MediaFileType.IMAGE, 0);
                mediaSyncFile.setRelativePath(Settings.PHOTOS_RELATIVE_FOLDER_PATH + mediaSyncFile.getName());
                files.add(mediaSyncFile);
            }
        }
        if (syncVideo) {
            for (String path : videoPaths) {
                MediaSyncFile mediaSyncFile = new MediaSyncFile(null, path,MediaFileType.VIDEO, 0);
                mediaSyncFile.setRelativePath(Settings.VIDEOS_RELATIVE_FOLDER_PATH + mediaSyncFile.getName());
                files.add(mediaSyncFile);
            }
        }
    }

    /**
     * Recursive scan that adds the absolute path of each file whose lowercased extension is in the
     * list; hidden and .thumb directories are not entered.
     */
    private void collectFilesByExtension(String dir, LinkedList <String> resultFilesList, ArrayList<String>extensions) {
        if (resultFilesList == null)
            return;
        File folder = new File(dir);
        if (folder.exists()) {
            File[] listFiles = folder.listFiles();
            if (listFiles != null) {
                for(File file : listFiles) {
                    if (file.isFile()) {
                        String name = file.getName();
                        // Example: "IMG_01.JPG" has its last dot at 6, so extensionStart is 7 and
                        // the extension is "jpg". A name without a dot gives 0 and an empty
                        // extension; "clip." gives an empty one too.
                        int extensionStart = name.lastIndexOf(".") + 1;
                        name = extensionStart == 0 ? "" : name.substring(extensionStart).toLowerCase();
                        if (extensions.contains(name)) {
                            resultFilesList.add(file.getAbsolutePath());
                        }
                    }
                    else
                            if (file.getName().contains(".thumb") || file.getName().startsWith(".")){
                                continue;
                                // We do not sync thumbnails and all files starting with .
                            }
                    else {
                        String relativeSubFolder = file.getAbsolutePath();
                        // Recurses with the subfolder's absolute path into the same result list.
                        collectFilesByExtension(relativeSubFolder, resultFilesList, extensions);
                    }
                }
            }
        }
    }

    /**
     * Shows one error notification per server, keyed by the server's id, and stores the same text
     * as the last error; when upload notifications are turned off, neither happens.
     */
    private void showErrorNotification(DiscoveredServer server, String text, String subText) {
        if (!Settings.getIsShowUploadNotification(getApplicationContext())) //false -> we don't want to see the notification- do nothing
            return;
        NotificationCompat.Builder notBuilder ;
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(1);
        notBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(String.format(getString(R.string.sync_error_notification_title), server.getName()))
                .setContentText(getString(R.string.error_more_info) + " " + text)
                .setAutoCancel(true)
                .setContentIntent(MainActivity.getLaunchMainActivityPendingIntent(this));
        if (subText != null) {
            // setSubText is used from Jelly Bean on; older versions get the sub text appended to
            // the content text, which then replaces the "more info" prefix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notBuilder.setSubText(subText);
            }
            else {
                notBuilder.setContentText(text + " " + subText);
            }
            Settings.setLastError(this, server.getName() + ": " + text + ". " + subText);
        }
        else {
            Settings.setLastError(this, server.getName() + ": " + text);
        }
        mNotifyMgr.notify(server.getIdForNotifications(), notBuilder.build());
    }

    /**
     * Shows the connection error text with no sub text.
     */
    private void showServerNoResponse(DiscoveredServer server) {
        showErrorNotification(server, SyncService.this.getString(R.string.connection_error), null);
    }
    /**
     * Shows the same connection error text as showServerNoResponse.
     */
    private void showServerUnreachable(DiscoveredServer server) {
        showErrorNotification(server, SyncService.this.getString(R.string.connection_error), null);
    }

    /**
     * Offers the files to the server, which answers with the files it still needs, and sends those.
     *
     * @param resultFilesList Files to offer
     * @param server Server to send to
     * @param showNotification whether to update the in-app progress
     * @return true when done; failures are thrown as MediaSyncException.
     */
    private boolean checkAndSendFiles(LinkedList resultFilesList, DiscoveredServer server, boolean showNotification) throws MediaSyncException {
        // First stop checkpoint, before anything is written for this server.
        if (stopRequested) {
            throw new MediaSyncException(true);
        }
        Log.d("CheckAndSend","FilesCount: " + resultFilesList.size());
        // The whole offered list goes in one eCheckMediaFilesList message.
        String xml = MediaSyncXMLGenerator.
                GenerateXML(eCommandTypes.eCheckMediaFilesList, Settings.getDeviceName(SyncService.this), Settings.getDeviceId(SyncService.this), resultFilesList);

        byte[] messageArray = null;
        try {
            messageArray = xml.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new MediaSyncException(e.getMessage(), e);
        }
        // The header is built from the byte length of the UTF-8 XML, not its character count.
        MediaSyncHeader mediaHeader = new MediaSyncHeader(messageArray.length, eCommandTypes.eCheckMediaFilesList, 1);
        byte[] headerArray = mediaHeader.GetHeader();

        byte[] mediaMessageData = ConcatenateByteArrays(headerArray, messageArray);
        try {
            outputStream.write(mediaMessageData);
        } catch (IOException e) {
            throw new MediaSyncException(e);
        }
        // Stop is checked again on both sides of the blocking read of the server's answer.
        if (stopRequested) {
            throw new MediaSyncException(true);
        }
        StandardServerResponse response = ProcessStandardServerResponse();
        if (stopRequested) {
            throw new MediaSyncException(true);
        }
        if (response.IsError){
            response.ThrowError();
        }
        String responseText = response.getXmlResponse();
        NodeList nl = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the server's response
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
            }
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(responseText));
            Document doc = db.parse(is);
            // Each File element names one file the server still wants, with the offset it has
            // received up to in lastreceivedbyte.
            nl = doc.getElementsByTagName("File");

        } catch (SAXException | IOException | ParserConfigurationException e) {
            throw new MediaSyncException(e.getMessage(),e);
        }
        // An empty list means the server needs nothing; no hashing, notification or progress is
        // started.
        if (nl.getLength() == 0) {
            return true;
        }
        // Paths of the offered files, used to ignore any File element naming a path that was not
        // offered.
        Set<String> offeredPaths = new HashSet<>();
        for (Object offered : resultFilesList) {
            offeredPaths.add(((MediaSyncFile) offered).getAbsolutePath());
        }
        ArrayList<MediaSyncFile> filesToSendList = new ArrayList<>(nl.getLength());
        long totalBytesCount = 0;
        for(int i = 0; i < nl.getLength(); i++) {
            Element el = (Element)nl.item(i);
            String absPath = el.getAttribute("absolutepath");
            String relPath = el.getAttribute("relativepath");
            String mediaFileType = el.getAttribute("filetype");
            // This offset is where the upload resumes; sendFile skips that many bytes of the local
            // file.
            long lastReceivedByte = Long.parseLong(el.getAttribute("lastreceivedbyte"));
            MediaSyncFile mediaSyncFile = new MediaSyncFile(null, absPath, MediaFileType.getById(Integer.valueOf(mediaFileType)), lastReceivedByte);
            if (!offeredPaths.contains(mediaSyncFile.getAbsolutePath())) {
                Log.w("CheckAndSend", "Server requested a file that was not offered: " + absPath);
                continue;
            }
            mediaSyncFile.setRelativePath(relPath);
            filesToSendList.add(mediaSyncFile);
            // The sum of getLength over the requested files sets the total for both progress
            // views.
            totalBytesCount += mediaSyncFile.getLength();
        }

        // Hashes are computed on a background thread while the loop below waits for each file's
        // hash in turn.
        Thread fileHashesThread = new FileHashThread(this, filesToSendList);
        fileHashesThread.start();

        ProgressNotification progressNotification = null;
        if (Settings.getIsShowUploadNotification(this)) {
            progressNotification = new ProgressNotification(this, this, totalBytesCount, server, filesToSendList.size());
            progressNotification.startNotification();
        }
        ServerProgress serverProgress = null;
        if(showNotification){
            serverProgress = new ServerProgress(this, this, totalBytesCount, filesToSendList.size());
        }
        Long startTime = System.currentTimeMillis();
        for (MediaSyncFile mediaSyncFile : filesToSendList) {
            try {
                // Half-second pause before each file, then a one-second poll until the hash thread
                // sets this file's hash, with keep-alive messages sent meanwhile; a stop during
                // the wait interrupts the hash thread.
                Thread.sleep(500);
                while (mediaSyncFile.getFileHash() == null) {
                    if (stopRequested) {
                        fileHashesThread.interrupt();
                        throw new MediaSyncException(true);
                    }
                    KeepServerConnectionAlive();
                    Thread.sleep(1000);
                }
                // The deleted-file marker skips the file without any progress update.
                if (mediaSyncFile.getFileHash() != null && mediaSyncFile.getFileHash().equals("file_deleted_fake_hash")) //File was deleted, skip it
                    continue;
            } catch (InterruptedException e) {
                throw new MediaSyncException(e.getMessage(), e);
            } catch (IOException e) {
                throw new MediaSyncException(e);
            }
            if (progressNotification != null) {
                progressNotification.updateCurrentFile(mediaSyncFile);
            }
            // An empty hash means no hash was produced; the file is skipped and both progress
            // views are told.
            if (mediaSyncFile.getFileHash().isEmpty()) {
                if (progressNotification != null) {
                    progressNotification.SkipFile();
                }
                if (serverProgress != null) {
                    serverProgress.RetryFile();
                }
                continue;
            }
            if (stopRequested) {
                fileHashesThread.interrupt();
                throw new MediaSyncException(true);
            }
            try {
                // Starts at attempt 0; sendFile counts SHA-mismatch retries from there.
                sendFile(mediaSyncFile, progressNotification, serverProgress, 0);
                mediaSyncFile.getLength();
            } catch (MediaSyncException e) {
                // On a send failure the notification is switched to an error text before the
                // exception goes up to the per-server handler.
                if (progressNotification != null) {
                    progressNotification.currentProgress= 0;
                    progressNotification.SetContentTitle(SyncService.this.getString(R.string.error_operation_failed));
                    progressNotification.SetContentText(SyncService.this.getString(R.string.connection_error));
                }
                throw e;
            }
        }
        if (progressNotification != null) {
            progressNotification.finishNotification();
        }
        Long elapsedTime = System.currentTimeMillis() - startTime;
        Long seconds = elapsedTime / 1000;
        Long milliseconds = elapsedTime % 1000;
        Log.d("SendingFile","Time elapsed for sending file: " + (seconds) + " Seconds " + milliseconds + " Milliseconds");
        return true;
    }

    /**
     * Sends one file: a header and XML describing the file and its hash, then the raw bytes from
     * the resume offset in chunks, then the server's verdict. The loop repeats the whole upload
     * only for an FSERR_SHAISDIFF retry; a zero-length file is never sent.
     */
    private void sendFile(MediaSyncFile mediaSyncFile, NotificationProgress notificationProgress, Progress progress, int attempt) throws MediaSyncException {
        while (mediaSyncFile.getLength() != 0) {
            String relativePath[] = mediaSyncFile.getRelativePath().split("/");
            String relativeName = relativePath[relativePath.length - 1];
            if (progress != null) {
                SyncService.this.sendUiBroadcast("updateInfoTextAction", String.format( SyncService.this.getString(R.string.txt_sending_file), relativeName));
            }
            Log.d("SendFile", "SendFile: " + mediaSyncFile.getName());
            String fileXml = MediaSyncXMLGenerator.GenerateSendFileXML(mediaSyncFile, mediaSyncFile.getFileHash());
            byte[] messageArray = fileXml.getBytes();
            MediaSyncHeader fileHeader = new MediaSyncHeader(messageArray.length, eCommandTypes.eRecvMediaFile, 1);
            byte[] fileMessageData = ConcatenateByteArrays(fileHeader.GetHeader(), messageArray);
            BufferedInputStream in = null;
            try {
                outputStream.write(fileMessageData);
                byte[] buffer = new byte[Settings.SEND_FILE_BUFFER];
                FileInputStream fis = new FileInputStream(mediaSyncFile);
                // Reading starts at the offset the server reported, so a partly received file
                // continues where it stopped; a retry starts again from that same offset.
                fis.skip(mediaSyncFile.getLastReceivedByte());
                in = new BufferedInputStream(fis);
                int count;
                // The system notification is refreshed once per 10 chunks, the in-app progress
                // after every chunk.
                int repaintFrequency = 10; // refresh only every 10 chunks
                Long startTime = System.currentTimeMillis();
                // Cleared so a failure flagged during an earlier file does not abort this one.
                SetIsSendFileThreadFailed(false);
                while ((count = in.read(buffer)) != -1) {
                    if (sendFileThreadFailed) {
                        SetIsSendFileThreadFailed(false);
                        throw new MediaSyncException(SyncService.this.getString(R.string.connection_error), DTError.ERR_NO_RESPONSE);
                    }
                    try { // SendFileTask writes the chunk; a timer task is scheduled to fire after SEND_FILE_TIMEOUT
                        sendThread = new Thread(new SendFileTask(this,buffer, count));
                        timeoutTimer = new Timer() ;
                        // Each chunk gets its own Timer, which runs SendFileTimeoutTask after
                        // SEND_FILE_TIMEOUT. abortSync cancels the current one.
                        timeoutTimer.schedule(new SendFileTimeoutTask(SyncService.this), SEND_FILE_TIMEOUT);
                        // run() executes SendFileTask on this thread, so the chunk has been
                        // handled when it returns; join() on a thread that was never started
                        // returns at once. The Timer's task runs on the Timer's own thread.
                        sendThread.run();
                        sendThread.join();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw new MediaSyncException(e);
                    }
                    if (stopRequested) {
                        throw new MediaSyncException(true);
                    }
                    if (notificationProgress != null) {
                            // Remaining bytes drop by the chunk size; with chunks of B bytes the
                            // notification moves in steps of 10·B bytes.
                            notificationProgress.ChangeRemainingBytes(-count);
                            repaintFrequency--;
                        if (repaintFrequency == 0) {
                            notificationProgress.RefreshProgress();
                            repaintFrequency = 10;
                        }
                    }
                    if (progress != null) {
                        progress.ChangeRemainingBytes(-count);
                        progress.RefreshProgress();
                    }
                }
                Long endTime = System.currentTimeMillis();
                Long elapsedTime = endTime - startTime;
                Long seconds = elapsedTime / 1000;
                Long milliseconds = elapsedTime % 1000;
                Log.d("SendingFile","Time elapsed for sending file: " + (seconds) + " Seconds " + milliseconds + " Milliseconds");
            } catch (MediaSyncException e) {
                throw e;
            } catch (IOException e) {
                // A broken stream may still come with an error reply: the server's answer is read,
                // and only when there is no reply is the original IOException kept.
                StandardServerResponse response = ProcessStandardServerResponse();
                if (response.getError() == DTError.ERR_NO_RESPONSE) {
                    throw new MediaSyncException(e);
                }
                else {
                    throw new MediaSyncException(response.getText(), response.getError());
                }
            } catch (Exception e) {
                throw new MediaSyncException(e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Process response
            StandardServerResponse response = ProcessStandardServerResponse();
            // The server's verdict on the whole file, read after the last byte.
            if (response.IsError) {
                if (response.getError() == DTError.FSERR_SHAISDIFF && attempt < Settings.SEND_FILE_RETRY_COUNT) { // retry when the server reports a different SHA, at most twice
                    if (notificationProgress != null) {
                        notificationProgress.RetryFile();
                    }
                    if (progress != null) {
                        progress.RetryFile();
                    }
                    // Counts retries; continue rebuilds the XML and sends the file again from its
                    // resume offset.
                    attempt++;
                    continue;
                }
                response.ThrowError();
                break; // leave the loop
            }
            // Only after a successful verdict: the local copy is deleted, and a media scan of its
            // path is requested so media listings drop it.
            if (Settings.getIsDeleteFilesAfterSync(getApplicationContext())) {
                Log.d("FileManager", "Removing file after successful sync: " + mediaSyncFile.getAbsolutePath());
                new FileManager(getApplicationContext()).RemoveFileAtPath(mediaSyncFile.getAbsolutePath());
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mediaSyncFile.getAbsolutePath()))));
            }
            // Success leaves the loop after one pass.
            break;
        }
    }

    /**
     * Sends an eSyncIsCompleted message with the current time formatted by
     * Constants.UTCDateTimeFormat and waits for the reply. Returns true only for a non-error
     * reply; any exception is logged and gives false.
     */
    public boolean SendSyncTimeStamp() {
        String xmlData = null;
        boolean timeStampSent = false;

        try {
            xmlData = MediaSyncXMLGenerator.GenerateTimeStampXML((Constants.UTCDateTimeFormat.format(new Date())));
            byte[] messageArray = xmlData.getBytes("UTF-8");
            MediaSyncHeader messageHeader = new MediaSyncHeader(messageArray.length, eCommandTypes.eSyncIsCompleted, 1);
            byte[] headerArray = messageHeader.GetHeader();

            byte[] mediaMessageData = ConcatenateByteArrays(headerArray, messageArray);
            outputStream.write(mediaMessageData);

            StandardServerResponse response = ProcessStandardServerResponse();
            if (response.IsError) {
                Log.w("MediaSyncInteraction", "Error: " + response.getError() + " " + response.getText());
                return false;
            }

            timeStampSent = true;

        } catch (Exception e) {
            Log.w("MediaSyncInteraction", "Exception", e);
        }

        return timeStampSent;
    }

    /**
     * Only the stop action matters; the flag it sets is polled by the send loops rather than acted
     * on here.
     */
    @Override
    public void OnGenericBroadCastReceived(Intent intent) {
        if (intent.getAction().equals(STOP_SERVICE_INTENT)) {
            stopRequested = true;
        }
    }

    /**
     * UI updates go out as broadcasts with the text in the "text" extra.
     */
    private void sendUiBroadcast(String action, String extra) {
        Intent intent = new Intent(action);
        intent.putExtra("text", extra);
        sendBroadcast(intent);
    }

    /**
     * Carries the stop action: as a broadcast it reaches the stop receiver of a running sync, and
     * delivered to the service it takes the stop branch of onHandleIntent.
     */
    public static Intent getStopServiceIntent(){
        return new Intent(STOP_SERVICE_INTENT);
    }
    /**
     * The server being synced, set at the start of each loop iteration.
     */
    private DiscoveredServer currentServer;
    /**
     * Streams of the current server's socket, replaced for each server.
     */
    private OutputStream outputStream;
    private InputStream inputStream;

	/**
	 * Static accessor so helper tasks that get the instance can write chunks to the current
	 * socket.
	 */
	public static OutputStream getServiceOutputStream(SyncService instance) {
		return instance.outputStream;
	}
	
	/**
	 * Tears down a stuck transfer: interrupts the given thread, reports the finish, cancels the
	 * watchdog and closes the socket. errorCode is read before stopRequested is set, so it is
	 * DTERR_FAILED only if a stop had already been requested, otherwise ERR_NO_RESPONSE.
	 */
	public static void abortSync(SyncService instance, Thread currentThread) {
		if(currentThread != null)
		    currentThread.interrupt();
		DTError errorCode = stopRequested ? DTError.DTERR_FAILED:DTError.ERR_NO_RESPONSE;
		SyncFinishedReceiver.getInstance().FireSyncFinished(instance.getApplicationContext(), errorCode);
		if(instance.timeoutTimer != null)
		    instance.timeoutTimer.cancel();
		instance.timeoutTimer = null;
		instance.sendThread = null;
		// Setting the stop flag makes the next checkpoint in the send loops throw the cancel
		// exception, which ends the run.
		stopRequested = true;
		instance.CloseSocket();
	}

	/**
	 * Static accessor for the server being synced; null before the first server is reached.
	 */
	public static DiscoveredServer getServer(SyncService instance) {
		return instance.currentServer;
	}

}
