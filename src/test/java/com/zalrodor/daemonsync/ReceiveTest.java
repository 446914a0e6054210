/*
 * Robolectric tests in which a DesktopServer pushes files to the app's BackgroundReceiveService
 * after setup has paired through AuthorizationService. They check the saved bytes, download
 * notifications, the paid feature that gates folders, analytics hits logged under the GAv4 tag,
 * and crash reports posted to a local ReportEndpoint. Setup stores the server and waits for the
 * authorise success code. Teardown stops the receive service repeatedly, closes the server, waits
 * for the service to end and clears the billing stub's owned item. File tests call
 * onTheServersWifi before server.send, which blocks until the phone answers and returns its result
 * code, 0 on success.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.android.vending.billing.IInAppBillingService;
import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zenvara.hosplog.ExceptionHandler;
import com.zenvara.hosplog.ReportType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import desktopserver.DesktopServer;
import reportendpoint.ReportEndpoint;
import unnamed.HospLogReportTask;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Files the desktop sends to the phone (BackgroundReceiveService against the replacement server),
 * the paid feature that several files at once need, the analytics tracker and crash reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /**
     * The PIN the server is created with and the authorise request sends.
     */
    private static final String PIN = "1234";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private AndroidSystem system;
    private DesktopServer server;
    /**
     * Received files land in the DAEMON_SYNC_FOLDER_NAME folder under external storage.
     */
    private File downloads;

    /** Paired: the server stored by the app's database, then one authorise with the PIN. */
    @Before
    public void pairedWithTheDesktop() throws Exception {
        // Started before the app, so the pairing below can reach it on DEFAULT_PORT.
        server = new DesktopServer(tmp.newFolder("desktop"), "Desktop", PIN, DesktopServer.DEFAULT_PORT).start();
        system = new AndroidSystem().wifiConnected().playStore();
        // Lets the app's start finish before the database is written.
        system.idle(); // the app's start, before anything is stored
        DiscoveredServer desktop = new DiscoveredServer("{desktop}", "127.0.0.1", server.getPort(), "Desktop",
                AndroidSystem.SSID, AndroidSystem.BSSID);
        // Stored first; the authorise request then carries the same server as an extra.
        new SQLiteController(system.app).addDiscoveredServer(desktop);
        // -1 means no result yet; an AtomicInteger because the receiver may run off the test
        // thread.
        AtomicInteger result = new AtomicInteger(-1);
        // With a null handler, the ResultReceiver calls onReceiveResult directly on the thread
        // that sends the result.
        system.app.startService(new Intent(system.app, AuthorizationService.class).putExtra("server", desktop).putExtra("pin", PIN)
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        result.set(code);
                    }
                }));
        // Every test begins only after the authorise reply carried DTERR_SUCCESS.
        system.waitUntil("pairing", 20000, () -> result.get() == DTError.DTERR_SUCCESS.getValue());
        downloads = new File(Environment.getExternalStorageDirectory(), FileManager.DAEMON_SYNC_FOLDER_NAME);
    }

    @After
    public void stop() throws Exception {
        // Stopping first and closing the server second means the service is not left reconnecting
        // to a live server.
        stopReceiving();
        server.close();
        // Allows up to 40 s for the service to notice the closed connection and end.
        system.waitUntil("the receive service to end", 40000, () -> !system.isRunning(BackgroundReceiveService.class));
        BackgroundReceiveService.Finish(system.app); // its watchdog retires
        system.idle();
        // Clears the owned item, so the next test starts unpaid.
        IInAppBillingService.Stub.setOwnedForTest(null);
    }

    @Test
    public void receivesAFileTheServerSends() throws Exception {
        onTheServersWifi();
        File photo = file("photo.jpg", 300000);
        // 0 is success; the saved copy must match the sent file byte for byte.
        assertEquals(0, server.send(photo));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(downloads, "photo.jpg").toPath()));
        String title = system.app.getString(R.string.notificationDownloadPaneTitle);
        system.waitUntil("the received notification", 5000, () -> title.equals(shadowOf(notification(5)).getContentTitle()));
        // The text is the file name followed by ". ".
        assertEquals("photo.jpg. ", shadowOf(notification(5)).getContentText());
    }

    @Test
    public void paidScreenShowsThePriceWhileUnpaid() throws Exception {
        onTheServersWifi();
        // A folder of two files is refused with DTERR_NEEDUNLOCKFEATURE while unpaid.
        assertEquals(DTError.DTERR_NEEDUNLOCKFEATURE.getValue(), server.send(folder("album", 2)));
        Activity screen = openPaidFeatureNotification();
        // The price shown comes from the billing stub's PRICE.
        system.waitUntil("the price", 10000, () -> AndroidSystem.screenTexts(screen).contains(IInAppBillingService.Stub.PRICE));
        screen.findViewById(R.id.payment_image_button).performClick(); // the store's answer: billing unavailable
        system.runFor(500);
        // The screen stays open and the restriction stays on after the failed payment.
        assertSame(screen, system.current());
        assertTrue(Settings.getIsDownloadRestrictionEnabled(system.app));
    }

    @Test
    public void analyticsEventsReachTheTracker() throws Exception {
        onTheServersWifi();
        assertEquals(0, server.send(file("song.mp3", 1000)));
        // A hit names action, category and label; the label is the file's extension.
        system.waitUntil("the download hit", 10000, () -> hits().contains("ea=File downloaded, ec=Pending, el=mp3"));
    }

    @Test
    public void aCrashReportReachesTheEndpointWithItsFields() throws Exception {
        // Try-with-resources closes the endpoint even when an assertion fails.
        try (ReportEndpoint endpoint = new ReportEndpoint(ReportEndpoint.DEFAULT_PORT)) {
            // The thread sets no handler of its own, so its exception goes to whatever default
            // handler is installed, which must post a report.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("storage gone");
            });
            worker.start();
            // Joining first ensures the crash has happened before the endpoint is polled.
            worker.join();
            system.waitUntil("the crash report", 15000, () -> endpoint.reports.stream().anyMatch(r -> r.contains("storage gone")));
            JSONObject report = new JSONObject(endpoint.reports.stream().filter(r -> r.contains("storage gone")).findFirst().get());
            assertEquals("logger_SubmitException", report.getString("action"));
            assertEquals("com.zalrodor.daemonsync", report.getString("appPackage"));
            assertEquals("1.0", report.getString("appVersion"));
            assertEquals(Build.VERSION.RELEASE, report.getString("osVersion"));
            assertEquals(Build.MANUFACTURER, report.getString("deviceManufacturer"));
            // The expected model is Build.MODEL with the manufacturer's text removed.
            assertEquals(Build.MODEL.replace(Build.MANUFACTURER, ""), report.getString("deviceModel"));
            assertEquals("YOUR_HOSPLOG_USER_ID", report.getString("userId"));
            assertEquals("Unexpected crash", report.getString("description"));
            assertTrue(report.getString("stacktrace").startsWith("java.lang.IllegalStateException: storage gone"));
        }
    }

    @Test
    public void aCrashIsHandedOnOnlyAfterItsReportIsSent() throws Exception {
        try (ReportEndpoint endpoint = new ReportEndpoint(ReportEndpoint.DEFAULT_PORT)) {
            // Saved so that the default can be restored before the worker runs.
            Thread.UncaughtExceptionHandler prior = Thread.getDefaultUncaughtExceptionHandler();
            AtomicInteger reportsWhenHandedOn = new AtomicInteger(-1);
            // Records how many reports had arrived when the handler was handed the crash.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> reportsWhenHandedOn.set(endpoint.reports.size())); // ends the process on a device
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("storage gone");
            });
            // The ExceptionHandler is built while the recording handler is the default; since the
            // default is restored before start, the test relies on it keeping the handler it found
            // at construction.
            worker.setUncaughtExceptionHandler(new ExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(prior);
            worker.start();
            worker.join();
            // 1 means the report was delivered before the crash was handed on; -1 would mean it
            // was never handed on.
            assertEquals(1, reportsWhenHandedOn.get());
        }
    }

    @Test
    public void aReportAnsweredWithAnUnknownStatusEndsQuietly() throws Exception {
        try (ReportEndpoint endpoint = new ReportEndpoint(ReportEndpoint.DEFAULT_PORT)) {
            // A status the report task does not recognise.
            endpoint.status = "QUEUED";
            // run() is called directly on the test thread, so it must return, and the report must
            // have arrived, before the assertion.
            new HospLogReportTask(ReportType.EVENT, new HashMap<>(), null).run();
            assertEquals(1, endpoint.reports.size());
        }
    }

    @Test
    public void aFileWhoseHashDiffersIsCountedFailed() throws Exception {
        // The desktop queues a file, which changes after the server took its hash and before the
        // phone connects.
        File notes = file("notes.txt", 5000);
        AtomicInteger result = new AtomicInteger(-1);
        Thread sending = new Thread(() -> result.set(server.send(notes)));
        sending.start();
        // TIMED_WAITING shows that the server has hashed the file and is waiting for the phone.
        system.waitUntil("the server to hash and wait", 10000, () -> sending.getState() == Thread.State.TIMED_WAITING);
        // Same length, 5000 zero bytes, but different content, so the hash taken earlier no longer
        // matches.
        Files.write(notes.toPath(), new byte[5000]);
        onTheServersWifi();
        // Gives the transfer up to 40 s to finish and record its result.
        sending.join(40000);
        assertEquals(DTError.DTERR_FAILED.getValue(), result.get());
        // The failure text is the name, ". ", the failed-download string, then " 1" for one failed
        // file.
        String failed = "notes.txt. " + system.app.getString(R.string.files_failt_download) + " 1";
        system.waitUntil("the failure notification", 5000, () -> failed.equals(shadowOf(notification(5)).getContentText()));
        system.waitUntil("the failure hit", 10000, () -> hits().contains("ea=Download failed, ec=Pending"));
    }

    @Test
    public void aFileThatDoesNotFitIsRefused() throws Exception {
        onTheServersWifi();
        // A storage with no free byte (File.getUsableSpace() is 0 where no volume is mounted).
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath().resolve("unmounted"));
        // FSERR_FREESPACE comes back and nothing is written to the downloads folder.
        assertEquals(DTError.FSERR_FREESPACE.getValue(), server.send(file("movie.mp4", 1000)));
        assertFalse(new File(downloads, "movie.mp4").exists());
    }

    @Test
    public void severalFilesAreRefusedUntilTheFeatureIsBought() throws Exception {
        onTheServersWifi();
        File album = folder("album", 2);
        // The refusal must leave no album folder behind.
        assertEquals(DTError.DTERR_NEEDUNLOCKFEATURE.getValue(), server.send(album));
        assertFalse(new File(downloads, "album").exists());

        IInAppBillingService.Stub.setOwnedForTest(PaymentHelper.ID_SEND_TO_DEVICE); // bought in the store
        // Opening the screen makes the app ask the store, and the owned item lifts the
        // restriction.
        openPaidFeatureNotification(); // the screen asks the store for the purchases
        system.waitUntil("the purchase to lift the restriction", 10000, () -> !Settings.getIsDownloadRestrictionEnabled(system.app));
        // After purchase, the same folder is accepted and both files arrive with identical bytes.
        assertEquals(0, server.send(album));
        for (String name : new String[] {"1.jpg", "2.jpg"})
            assertArrayEquals(Files.readAllBytes(new File(album, name).toPath()), Files.readAllBytes(new File(downloads, "album/" + name).toPath()));
    }

    @Test
    public void aStopWhileTheServerIsAwayEndsTheService() throws Exception {
        onTheServersWifi();
        server.close(); // the desktop quits: the app waits to connect again
        // isRunning drops to false once the push connection has closed.
        system.waitUntil("the closed connection", 10000, () -> !BackgroundReceiveService.isRunning);
        // A new server on the same folder and port, so the app's reconnect attempts can succeed.
        server = new DesktopServer(new File(tmp.getRoot(), "desktop"), "Desktop", PIN, DesktopServer.DEFAULT_PORT).start();
        BackgroundReceiveService.Finish(system.app);
        // A Finish sent while the service is reconnecting must still end it within 30 s.
        system.waitUntil("the service to end", 30000, () -> !system.isRunning(BackgroundReceiveService.class));
    }

    /** Stops the receive service until it stays stopped (starts queued meanwhile run after it). */
    private void stopReceiving() throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, repeating Finish because a start queued
        // meanwhile can restart the service.
        for (int i = 0; i < 100 && system.isRunning(BackgroundReceiveService.class); i++) {
            BackgroundReceiveService.Finish(system.app);
            system.runFor(50);
        }
    }

    /** The stored server's Wi-Fi connects: the app opens its push connection to the server. */
    private void onTheServersWifi() throws InterruptedException {
        // Reporting the Wi-Fi connection is what makes the app open its push connection.
        system.reportWifiConnected();
        system.waitUntil("the push connection", 30000, () -> BackgroundReceiveService.isRunning);
    }

    /** The user taps the "paid feature" notification. */
    private Activity openPaidFeatureNotification() throws Exception {
        // Notification 1 is the one posted when files are refused for the paid feature.
        Notification refused = notification(1);
        assertEquals(system.app.getString(R.string.downloadforfree_title), shadowOf(refused).getContentTitle());
        // Sending its PendingIntent acts as the user's tap.
        refused.contentIntent.send();
        // A screen already finishing does not count as open.
        system.waitUntil("the paid feature screen", 10000, () -> system.current() instanceof PaidFeatureDescriptionActivity
                && !system.current().isFinishing());
        return system.current();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) system.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The hits the analytics library (in dry run) would have sent. */
    private static String hits() {
        // Only GAv4 log lines containing "Would have sent hit" are kept, one per line.
        return ShadowLog.getLogsForTag("GAv4").stream().map(log -> log.msg).filter(msg -> msg.contains("Would have sent hit"))
                .collect(Collectors.joining("\n"));
    }

    private File file(String name, int size) throws Exception {
        File f = new File(tmp.getRoot(), "outbox/" + name);
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeding with the size makes the same name and size give the same bytes on every run.
        new Random(size).nextBytes(data);
        Files.write(f.toPath(), data);
        return f;
    }

    private File folder(String name, int count) throws Exception {
        // Files 1.jpg and 2.jpg get 2000 and 4000 bytes.
        for (int i = 1; i <= count; i++) file(name + "/" + i + ".jpg", 2000 * i);
        return new File(tmp.getRoot(), "outbox/" + name);
    }
}
