/*
 * Runs as a background service that holds a partial wake lock and connects in turn to each server
 * stored for the current Wi-Fi network. For each server it handshakes and authorizes, then reads
 * fixed-size headers from the socket and answers ping, pending-task, pending-file and
 * file-transfer commands. A downloaded file is written to a temporary directory, moved under the
 * sync folder, hashed and reported back to the server, and a summary notification shows running
 * success and failure counts. A static TimeoutThread watchdog restarts the service whenever
 * isRunning is false. A stop broadcast clears isRunning, closes the socket, releases the wake lock
 * and nulls timeoutThread, which ends both the watchdog and the reconnect loop.
 */
package com.zalrodor.daemonsync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;
import com.zalrodor.daemonsync.commons.ConnType;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.DiscoveredServerList;
import com.zalrodor.daemonsync.models.MediaSyncHeader;
import com.zalrodor.daemonsync.receivers.GenericBroadCastReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.HashingRunnable;

public class BackgroundReceiveService extends BaseService {
    /**
     * Pause after each ended or failed session before onHandleIntent reconnects to the same
     * server; RECONNECT_TIMEOUT is the watchdog's polling period.
     */
    public static int RETRY_TIMEOUT = 15000;// 15 secs
    public static int RECONNECT_TIMEOUT = 8000;// 8 secs
    /**
     * Copied into retryCount each time onHandleIntent starts.
     */
    public static int MAX_RETRY_COUNT = 3;

    /**
     * True only while an authorized session is inside StartListening. It is static so Start and
     * TimeoutThread can read it without an instance; the watchdog restarts the service whenever it
     * reads false.
     */
    public static boolean isRunning = false;
    /**
     * Set while a file body is being received, so that an IOException in that window posts the
     * long-disconnect notification.
     */
    public static boolean isBusy = false;
    DTMediaSyncApp app;
    Tracker tracker;

    /**
     * Listens for the stop and counter-reset actions for the whole of onHandleIntent, so a stop
     * can arrive while the loop is blocked on the socket.
     */
    GenericBroadCastReceiver broadcastReceiver;
    // Null once a stop retired the watchdog: the connection loop below then ends too.
    static volatile TimeoutThread timeoutThread;
    PowerManager.WakeLock wakeLock;
    /**
     * Captured after each successful OpenSocket; outputStream carries every reply, including those
     * from sendPendingFileXml.
     */
    InputStream inputStream;
    OutputStream outputStream;

    /**
     * Accumulate across downloads for the summary notification and are zeroed only by
     * reset_counters_intent, which is fired when that notification is dismissed.
     */
    int successCount = 0;
    int failCount = 0;
    int retryCount;
    int retryAttempts = 0;
    /**
     * Set by ePendingFileIntent and read by the following eSendPendingFile as the target file
     * name; cleared after a hash mismatch.
     */
    String pendingFileName = "";
    /**
     * Shown in the summary notification when at most one file has succeeded.
     */
    String currentFileName;

    /**
     * When not running, just starts the service. When already running, it restarts only if
     * isOnSameWiFi is true, sending the stop broadcast first so the live session shuts down; with
     * false it does nothing.
     */
    public static void Start(Context context, boolean isOnSameWiFi) {

        StringBuilder logString = new StringBuilder();
        logString.append("isRunning -- ").append(isRunning);
        if (!isRunning) {
            context.startService(new Intent(context, BackgroundReceiveService.class));
        } else {
            if (isOnSameWiFi) {
                Finish(context);
                context.startService(new Intent(context, BackgroundReceiveService.class));
            }
        }
    }

    /**
     * Handled by OnGenericBroadCastReceived in whichever instance has its receiver registered.
     */
    public static void Finish(Context context) {
        context.sendBroadcast(new Intent("stop_background_receive_service"));
    }

    public BackgroundReceiveService() {
        super("BackgroundReceiveService");
    }

    /**
     * On stop, the session is torn down and timeoutThread is nulled: the watchdog sees it is no
     * longer registered and exits, and the do-while in onHandleIntent stops looping. On reset,
     * both counters return to zero.
     */
    @Override
    public void OnGenericBroadCastReceived(Intent intent) {
        if (intent.getAction() != null) {
            if (intent.getAction().equals("stop_background_receive_service")) {
                isRunning = false;
                CloseSocket();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                timeoutThread = null;
            } else if (intent.getAction().equals("reset_counters_intent")) {
                successCount = 0;
                failCount = 0;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The wake lock keeps the CPU up for the socket work; in the code shown it is released
        // only by the stop broadcast.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DAEMONSyncWakeLock");

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        retryCount = MAX_RETRY_COUNT;
        app = (DTMediaSyncApp) getApplication();
        tracker = app.getDefaultTracker();

        // Registered before the server loop and unregistered after it, so stop and reset work
        // throughout the session.
        broadcastReceiver = new GenericBroadCastReceiver(this);
        broadcastReceiver.addAction("stop_background_receive_service");
        broadcastReceiver.addAction("reset_counters_intent");
        broadcastReceiver.Subscribe(this);
        broadcastReceiver.Register();

        SQLiteController db = new SQLiteController(this);
        // Servers are looked up by current SSID or BSSID; with null or an empty list nothing
        // connects and the method unregisters and returns.
        DiscoveredServerList servers = db.getSeversForSsidOrBssid(Utils.GetCurrentSsid(this),
                Utils.GetCurrentBssid(this));

        if (servers != null && !servers.isEmpty()) {
            // The watchdog is static and survives across runs, so a new one starts only if none is
            // registered.
            if (timeoutThread == null) {
                timeoutThread = new TimeoutThread(this);
                timeoutThread.start();
            }
            for (DiscoveredServer server : servers) {
                // A stop broadcast nulls timeoutThread, so the remaining servers are skipped.
                if (timeoutThread == null)
                    break;
                try {
                    // This loop reconnects to the same server every RETRY_TIMEOUT until a stop
                    // nulls timeoutThread. The for loop therefore moves to the next server only
                    // when an exception escapes to the catch below.
                    do {
                        isBusy = false;
                        if (OpenSocket(server, server.getPort(), 3)) {
                            inputStream = GetInputStream();
                            outputStream = GetOutputStream();
                            if (HandShake(ConnType.PENDING)) {
                                if (Authorize()) {
                                    // With a 15-second read timeout, a silent server makes a read
                                    // throw; StartListening rethrows it, which ends this server's
                                    // loop through the catch below.
                                    GetSocket().setSoTimeout(15000);
                                    isRunning = true;
                                    // Headers are read in 16-byte blocks.
                                    StartListening(GetInputStream(), 16);
                                }
                            }
                        }
                        // Reached after a failed open, handshake or authorization, or a normal end
                        // of listening; state is cleared and the socket closed before the pause.
                        isRunning = false;
                        CloseSocket();
                        Thread.sleep(RETRY_TIMEOUT);
                    } while (timeoutThread != null);
                } catch (Exception e) {
                    isRunning = false;
                    isBusy = false;
                    e.printStackTrace();
                }
            }
        }
        broadcastReceiver.Unregister();
    }

    /**
     * Multiplying before dividing keeps small ratios from truncating to zero: 300 of 1200 gives
     * 100*300/1200 = 25, whereas 300/1200*100 would give 0. A zero total shows 100. Id 1 is
     * cleared and id 5 is reused, so progress replaces the previous progress or summary
     * notification.
     */
    private void showProgressNotification(String title, String text, long currentProgress, long totalProgress) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        int progress = totalProgress == 0 ? 100 : (int) (100L * currentProgress / totalProgress);
        PendingIntent launchMain = MainActivity.getLaunchMainActivityPendingIntent(this);

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(100, progress, false)
                .setAutoCancel(false)
                .setContentIntent(launchMain)
                .build();
        notificationManager.notify(5, notification);
    }

    /**
     * Each iteration reads one header, which gives a command type and a body length. Every branch
     * consumes its body, by skipping or reading it fully, before the next header so the stream
     * stays aligned. Listening ends at end of stream or on an unrecognised command type, returning
     * to onHandleIntent; an IOException is rethrown after the busy notification.
     */
    public void StartListening(InputStream inputStream, int defaultPacketSize) throws MediaSyncException,
            IOException, InterruptedException, NoSuchAlgorithmException, ParserConfigurationException,
            SAXException {
        try {
            byte[] headerBuf = new byte[defaultPacketSize];
            for (int bytesReadCount = inputStream.read(headerBuf); bytesReadCount != -1;
                 bytesReadCount = inputStream.read(headerBuf)) {
                MediaSyncHeader hdr = new MediaSyncHeader(headerBuf);
                eCommandTypes commandType = hdr.getCommandType();
                StringBuilder logString;
                // A null command type ends listening without an exception, so onHandleIntent
                // closes the socket and retries after RETRY_TIMEOUT.
                if (commandType == null) {
                    Log.e("BackgroundReceiveServic", "commandType == null. exiting ");
                    break;
                }
                logString = new StringBuilder();
                logString.append("commandType -- ").append(commandType);
                switch (commandType) {
                    //Handeling PING
                    case ePing:
                        // Ping bodies are discarded and get no reply.
                        inputStream.skip(hdr.getBodyLength());
                        break;

                    case eNoPendingTasks: {
                        inputStream.skip(hdr.getBodyLength());

                        String body = MediaSyncXMLGenerator.GenerateStandardResponseXml(DTError.DTERR_SUCCESS.getValue(),
                                "");
                        // The header carries the body's byte length, so the length must be taken
                        // from the same getBytes() result that is written after it.
                        MediaSyncHeader header = new MediaSyncHeader(body.getBytes().length,
                                eCommandTypes.eStandardResponse,
                                1);
                        outputStream.write(ConcatenateByteArrays(header.GetHeader(), body.getBytes()));
                    }
                    break;
                    // The body is an XML element with count, size and hasFolder attributes
                    // describing the whole batch; the reply's error code accepts or refuses it
                    // before any file is sent.
                    case ePendingTaskIntent: {
                        //Get body as byte array
                        byte[] byteBody = Utils.GetFullDataStreamFromServer(inputStream, hdr.getBodyLength());
                        //Parse XML
                        String strBody = new String(byteBody, "UTF-8");
                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new StringReader(strBody)));
                        Node intent = doc.getElementsByTagName("PendingTaskIntent").item(0);
                        Element element = (Element) intent;
                        //Get count of files to transmit
                        String attribute = element.getAttribute("count");
                        int count = Integer.parseInt(attribute);
                        attribute = element.getAttribute("size");
                        long size = Long.parseLong(attribute);
                        attribute = element.getAttribute("hasFolder");
                        boolean hasFolder = Boolean.parseBoolean(attribute);
                        DTError error = DTError.DTERR_SUCCESS;
                        // With the download restriction on, a batch of more than one file or
                        // containing a folder is refused with DTERR_NEEDUNLOCKFEATURE, and
                        // notification id 1 opens the paid feature description. For example, count
                        // 1 with hasFolder false passes and goes on to the free space check.
                        if (Settings.getIsDownloadRestrictionEnabled(this) && (count > 1 || hasFolder)) {
                            error = DTError.DTERR_NEEDUNLOCKFEATURE;
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(1);
                            PendingIntent launchPIntent = PaidFeatureDescriptionActivity.getLaunchPaidFeatureDescriptionActivityIntent(this);

                            Notification notification = new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setContentTitle(this.getString(R.string.downloadforfree_title))
                                    .setContentText(this.getString(R.string.downloadforfree_text))
                                    .setAutoCancel(true)
                                    .setContentIntent(launchPIntent)
                                    .build();
                            notificationManager.notify(1, notification);

                        } else {
                            // The whole batch size is compared against free space on external
                            // storage.
                            if (Utils.GetFreeSpace(Environment.getExternalStorageDirectory()) < size) {
                                error = DTError.FSERR_FREESPACE;
                            }
                        }
                        //Send XML with error
                        String body = MediaSyncXMLGenerator.GenerateStandardResponseXml(error.getValue(), "");
                        MediaSyncHeader header = new MediaSyncHeader(body.getBytes().length,
                                eCommandTypes.eStandardResponse,
                                1);
                        outputStream.write(ConcatenateByteArrays(header.GetHeader(), body.getBytes()));
                    }
                    break;

                    case ePendingFileIntent: {
                        //See above
                        byte[] byteBody = Utils.GetFullDataStreamFromServer(inputStream, hdr.getBodyLength());
                        String strBody = new String(byteBody, "UTF-8");

                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new StringReader(strBody)));

                        Node n = doc.getElementsByTagName("PendingFileIntent").item(0);
                        Element element = (Element) n;

                        String attribute = element.getAttribute("size");
                        long size = Long.parseLong(attribute);
                        // Kept for the eSendPendingFile that follows, which writes under this
                        // name; this command must therefore come first.
                        pendingFileName = element.getAttribute("name");
                        DTError error = DTError.DTERR_SUCCESS;
                        if (Utils.GetFreeSpace(Environment.getExternalStorageDirectory()) < size) {
                            error = DTError.FSERR_FREESPACE;
                        }
                        // The reply uses the ePendingIntentResponse type and passes 0L as the
                        // second argument.
                        String body = MediaSyncXMLGenerator.GeneratePendingFileIntentResponseXml(error.getValue(), 0L);
                        MediaSyncHeader header = new MediaSyncHeader(body.getBytes().length,
                                eCommandTypes.ePendingIntentResponse,
                                1);
                        outputStream.write(ConcatenateByteArrays(header.GetHeader(), body.getBytes()));

                    }
                    break;

                    case eSendPendingFile: {
                        // If downloadFile throws, isBusy stays true, so the catch below posts the
                        // disconnect notification.
                        isBusy = true;
                        //Get body as byte array
                        byte[] byteBody = Utils.GetFullDataStreamFromServer(inputStream, hdr.getBodyLength());
                        String strBody = new String(byteBody, "UTF-8");

                        DocumentBuilder dBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = dBuilder.parse(new InputSource(new StringReader(strBody)));
                        downloadFile(doc);
                        isBusy = false;
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (IOException ioException) {
            // The notification is posted only during a file body, then the exception is rethrown
            // so onHandleIntent drops the connection.
            if (isBusy) {
                String title = getString(R.string.notifrequesttimeout_title);
                String text = getString(R.string.notiflongdisconnect_text);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1);
                PendingIntent launchMain = MainActivity.getLaunchMainActivityPendingIntent(this);

                Notification notification = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(false)
                        .setContentIntent(launchMain)
                        .build();
                notificationManager.notify(5, notification);
            }
            Log.e("!!!!!!!!!!!", "Unable to read/write to socket: -- ");
            throw ioException;
        }
    }

    /**
     * Reads packetsize (the number of raw file bytes that follow the XML body) and the reference
     * hash. It then streams exactly that many bytes into a temporary file, moves it into place and
     * triggers a media scan. Finally it hashes the result, replies success or failure to the
     * server and posts the summary notification. Read and write failures are reported to the
     * server before being rethrown.
     */
    private void downloadFile(Document doc) throws IOException, InterruptedException, NoSuchAlgorithmException {

        Node n = doc.getElementsByTagName("TransferInfoExt").item(0);
        Element element = (Element) n;

        String attribute = element.getAttribute("packetsize");

        long packetSize = Long.parseLong(attribute);

        String refHash = element.getAttribute("hash");
        attribute = pendingFileName;
        // The name comes from the server and may contain subfolders, so it is checked against the
        // sync folder before anything is written.
        String filePath = Environment.getExternalStorageDirectory() + File.separator +
                FileManager.DAEMON_SYNC_FOLDER_NAME + File.separator + attribute;

        showProgressNotification(getString(R.string.notifdownload_title), attribute, 0, packetSize);
        currentFileName = attribute;
        FileOutputStream fileOut = null;
        try {
            File syncDir = new File(Environment.getExternalStorageDirectory(), FileManager.DAEMON_SYNC_FOLDER_NAME);
            // A name resolving outside the sync folder throws here; the catch below then sends a
            // failure reply like any other write error.
            if (!isInsideFolder(syncDir, new File(filePath))) {
                throw new IOException("File name points outside of the sync folder: " + attribute);
            }
            FileManager fManager = new FileManager(getApplicationContext());
            String temporaryPath = fManager.GetTempDirectoryPath();
            String shortFileName = fManager.GetFileName(filePath);
            File temporaryDir = new File(temporaryPath);
            if (!temporaryDir.exists()) {
                temporaryDir.mkdirs();
            }
            File file = new File(temporaryDir, shortFileName);
            // The old temporary file is removed so that the append-mode stream starts from an
            // empty file.
            if (file.exists()) {
                file.delete();
            }
            fileOut = new FileOutputStream(file, true);
            byte[] buf = new byte[1024];
            int readsSinceUpdate = 0;
            long bytesLeft = packetSize;
            // Reading continues until packetSize bytes have been counted; end of stream before
            // that is treated as a failure.
            while (bytesLeft > 0) {
                int b = inputStream.read(buf);
                if (b == -1) {
                    throw new IOException("End of stream");
                }
                // Only the b bytes actually read are written, since a read can return less than
                // the 1024-byte buffer.
                byte[] chunk = Arrays.copyOf(buf, b);

                bytesLeft = bytesLeft - b;
                if (!file.exists()) {
                    file.createNewFile();
                }
                fileOut.write(chunk);
                // refresh the progress notification only once per 21 reads
                if (readsSinceUpdate < 20) {
                    readsSinceUpdate++;
                    continue;
                }
                showProgressNotification(getString(R.string.notifdownload_title), attribute, packetSize - bytesLeft, packetSize);
                readsSinceUpdate = 0;
            }
            fileOut.flush();
            fileOut.close();
            // Once the temporary file is complete and closed, it is moved into the directory
            // derived from filePath, replacing any file already there.
            String preferredPath = fManager.GetParentFoldersName(filePath);
            File preferredDir = new File(preferredPath);
            if (!preferredDir.exists()) {
                preferredDir.mkdirs();
            }
            File finalFile = new File(preferredDir, shortFileName);
            if (finalFile.exists()) {
                finalFile.delete();
            }
            file.renameTo(finalFile);
            // The broadcast asks the media scanner to index the moved file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile));
            sendBroadcast(intent);
        } catch (IOException e) {
            // The server is told of the failure before the exception is rethrown to
            // StartListening.
            sendPendingFileXml(DTError.DTERR_FAILED.getValue(), "Failed");
            if (fileOut != null)
                fileOut.close();
            throw new IOException("!!!!!!!!!!!! Unable to read full stream from server or unable to write to file system: " +
                    e.getMessage());
        }
        // HashingRunnable runs alongside the hash calculation and is interrupted and joined as
        // soon as the hash is ready.
        Thread hashThread = new Thread(new HashingRunnable(this));
        hashThread.start();
        String calculatedHash = Utils.CalculateFileHashString(filePath);

        hashThread.interrupt();
        hashThread.join();

        if (refHash.equals(calculatedHash)) {
            successCount++;

            sendPendingFileXml(DTError.DTERR_SUCCESS.getValue(), "OK");
            // The file extension becomes the analytics label: "photo.jpg" gives "jpg". With no
            // dot, lastIndexOf returns -1, substring(0) returns the whole path, and the label
            // becomes "".
            String ending = filePath.substring(filePath.lastIndexOf('.') + 1);
            if (ending.equals(filePath)) {
                ending = "";
            }

            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Pending")
                        .setAction("File downloaded")
                        .setLabel(ending)
                        .build());
            }
        } else {
            // On a mismatch, failCount is incremented, the server gets a failure reply, and the
            // pending name is cleared.
            failCount++;
            sendPendingFileXml(DTError.DTERR_FAILED.getValue(), "Failed");
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Pending")
                        .setAction("Download failed")
                        .build());
            }
            pendingFileName = "";

        }

        // Example: successCount 3 and failCount 1 give the files label, " 3", ". ", then the
        // failed label and " 1". With one success, the last file name is shown instead. Dismissing
        // the notification fires reset_counters_intent so the counts restart.
        int successCount = this.successCount;
        int failCount = this.failCount;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        PendingIntent launchMain = MainActivity.getLaunchMainActivityPendingIntent(this);
        StringBuilder sb = new StringBuilder();

        if (successCount > 1) {
            sb.append(BackgroundReceiveService.this.getString(R.string.files)).append(" ").append(successCount);
        } else {
            sb.append(currentFileName);
        }
        sb.append(". ");
        if (failCount > 0) {
            sb.append(BackgroundReceiveService.this.getString(R.string.files_failt_download)).append(" ").append(failCount);
        }

        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.notificationDownloadPaneTitle))
                .setContentText(sb.toString())
                .setAutoCancel(false)
                .setContentIntent(launchMain)
                .setDeleteIntent(PendingIntent.getBroadcast(this, 0, new Intent("reset_counters_intent"), 0))
                .build();

        notificationManager.notify(5, notification);
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The appended separator stops a
     * sibling folder with the same prefix, such as /x/Sync against /x/SyncOther/a, from matching.
     * The base folder itself does not count as inside.
     */
    private static boolean isInsideFolder(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * A write failure is only printed, so callers continue as if the reply was sent.
     */
    private void sendPendingFileXml(int errorCode, String info) {
        String body = MediaSyncXMLGenerator.GenerateGetPendingFileXml(errorCode, info);
        MediaSyncHeader header = new MediaSyncHeader(body.getBytes().length,
                eCommandTypes.eStandardResponse,
                1);
        try {
            outputStream.write(ConcatenateByteArrays(header.GetHeader(), body.getBytes()));
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Loops while it is still the registered watchdog and, every RECONNECT_TIMEOUT, calls Start
     * with false when no session is running. This starts the service only when isRunning is false.
     * Replacing or nulling timeoutThread stops it after its current sleep; an interrupt is printed
     * and the loop carries on.
     */
    public static class TimeoutThread extends Thread {
        final BackgroundReceiveService service;

        public TimeoutThread(BackgroundReceiveService service) {
            this.service = service;
        }

        @Override
        public void run() {
            while(BackgroundReceiveService.timeoutThread == this) {
                try {
                    Thread.sleep(BackgroundReceiveService.RECONNECT_TIMEOUT);
                    // The registration is checked again after the sleep because a stop may have
                    // nulled it during the wait.
                    if(!BackgroundReceiveService.isRunning && BackgroundReceiveService.timeoutThread == this) {
                        BackgroundReceiveService.Start(this.service.getApplicationContext(), false);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
