/*
 * Runs the app end to end on Robolectric against a real DesktopServer that stores into a temporary
 * folder, with a Link proxy between them that can inject failures. Each test lays out files on
 * external storage, pairs through the app's own AuthorizationService, starts syncs by taps, alarms
 * or broadcasts, and polls with system.waitUntil until the server's counters or the screen reach
 * the expected state. Results are checked on both sides: the files the server stored for the
 * device byte for byte, the last sync status, notifications, alarms and preference values. Helpers
 * split into user actions, system events and what the user and server see.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.*;
import android.preference.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.zalrodor.daemonsync.activities.*;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.models.*;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import desktopserver.DesktopServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.*;

/** Sync, stop, automatic sync, delete after sync, sync errors, preferences and sync folders. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The server gets a port apart from the default one, so that Link can hold the default port
     * the app talks to and forward everything here.
     */
    private static final int SERVER_PORT = DesktopServer.DEFAULT_PORT + 64;
    /**
     * Content URIs that media() inserts rows into and notifies, so the app's media observers see
     * new photos, videos and screenshots.
     */
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI, VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Completion text on the main screen; "Desk" is the server name given to DesktopServer in
     * setUp.
     */
    private static final String OK_SCREEN = "Sync with Desk completed";
    private AndroidSystem system;
    private DesktopServer server;
    private Link link;
    /**
     * desk is the server's storage root, storage the device's external storage, camera and shots
     * the folders the camera and screenshot sources read.
     */
    private File desk, storage, camera, shots;

    @Before
    public void setUp() throws Exception {
        // A new device per test, so alarms, notifications, services and preferences never carry
        // over between tests.
        system = new AndroidSystem().wifiConnected();
        system.idle(); // the app's start, before any pairing
        desk = Files.createTempDirectory("desk").toFile();
        // The name "Desk" shows up in the expected screen and notification texts, and the PIN
        // "1234" must match the one pair() sends.
        server = new DesktopServer(desk, "Desk", "1234", SERVER_PORT).start();
        // Binds the default port; tearDown must close it, or the next test's Link could not bind
        // it again.
        link = new Link(SERVER_PORT);
        // Registers the in-memory Media provider under the authority the MediaStore URIs use, so
        // the app's queries and change observers reach its tables.
        Robolectric.setupContentProvider(Media.class, "media");
        storage = Environment.getExternalStorageDirectory();
        camera = new File(Settings.CAMERA_PATH);
        shots = new File(storage, "Pictures/Screenshots");
        delete(new File(Settings.DCIM_PATH)); // fixed when the class loads: each test clears what an earlier one left there
    }

    @After
    public void tearDown() throws IOException {
        // Closing the proxy first stops new app connections before the server goes away.
        link.close();
        server.close();
        delete(desk);
    }

    /**
     * Deletes a whole tree: the walk's paths sorted in reverse put every child before its parent,
     * so each directory is already empty when its turn comes; a tree that does not exist is passed
     * over.
     */
    private static void delete(File tree) throws IOException {
        try (Stream<Path> files = Files.walk(tree.toPath())) {
            files.sorted(Collections.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (NoSuchFileException nothingLeft) {
        }
    }

    @Test
    public void syncButtonUploadsTheEnabledSourcesShowingProgressAndEndsOkAlsoWithNothingNew() throws Exception {
        // Sources that must be sent: a camera photo and video; the text file in the camera folder,
        // anything under a hidden DCIM folder and the hidden .cache in Trip must not.
        File photo = write(camera, "IMG_1.jpg", 300000), video = write(camera, "VID_1.mp4", 200000);
        write(camera, "notes.txt", 10);
        write(new File(Settings.DCIM_PATH, ".thumbnails"), "t.jpg", 10);
        // The screenshot must be known to the media store, with its bucket name, to be picked up.
        File shot = media(IMAGES, write(shots, "S_1.png", 5000), "Screenshots");
        // A custom folder with a nested subfolder, to show that its tree is uploaded under the
        // folder's own name.
        File trip = new File(storage, "Trip"), a = write(trip, "a.txt", 7000), b = write(new File(trip, "sub"), "b.dat", 9000);
        write(new File(trip, ".cache"), "c", 5);
        // Stored straight in the database before the app starts, so the first sync already
        // includes it.
        new SQLiteController(system.app).addCustomFolder(new SyncFolder(trip.getPath()));
        MainActivity main = startApp();

        ProgressBar bar = (ProgressBar) main.findViewById(R.id.progress_bar_sync);
        // Screen texts are gathered on every poll because the in-progress messages are replaced
        // before the final screen appears; progress keeps the highest value the bar ever showed.
        StringBuilder seen = new StringBuilder();
        int[] progress = {0};
        tap(main.findViewById(R.id.btnSync));
        system.waitUntil("the synced screen", 60000, () -> {
            seen.append(AndroidSystem.screenTexts(main));
            progress[0] = Math.max(progress[0], bar.getProgress());
            // Waits for both the server's count of completed syncs and the completion screen,
            // since either can come first.
            return link.completed == 1 && shown(main, OK_SCREEN);
        });
        assertTrue(seen.indexOf("Syncing with Desk") >= 0 && seen.indexOf("Sending IMG_1.jpg") >= 0 && progress[0] > 0);
        // Expected layout: photos under /Camera Uploads, videos under /Camera Uploads/Video,
        // screenshots under /Pictures/Screenshots, custom folders by their own name; assertStored
        // also proves that the skipped files are absent.
        assertStored("/Camera Uploads/IMG_1.jpg", photo, "/Camera Uploads/Video/VID_1.mp4", video,
                "/Pictures/Screenshots/S_1.png", shot, "/Trip/a.txt", a, "/Trip/sub/b.dat", b);
        // With delete-after-sync off by default, the originals stay on the device.
        assertTrue(photo.exists() && a.exists());

        // The OK button of the completion screen starts another sync, which the server then counts
        // as its second.
        tap(main.syncProgressOkFragment.getView().findViewById(R.id.btn_sync_ok));
        system.waitUntil("a sync with nothing new", 30000, () -> link.completed == 2 && shown(main, OK_SCREEN));
        // Still five uploads after the second sync: every file was already on the server, so
        // nothing was sent again.
        assertEquals(5, link.uploads.size());
    }

    @Test
    public void stopCancelsARunningSyncWithItsNotification() throws Exception {
        MainActivity main = startApp();
        // Twelve files keep the sync running long enough to be stopped while an upload is under
        // way.
        for (int i = 0; i < 12; i++) write(camera, "IMG_" + i + ".jpg", 1000);
        tap(main.findViewById(R.id.btnSync));
        system.waitUntil("an upload", 30000, () -> shown(main, "Sending "));
        // While a sync runs, this button of the in-progress screen acts as its stop.
        tap(main.syncInProgressFragment.getView().findViewById(R.id.btn_new_sync));
        system.waitUntil("the cancelled screen", 30000, () -> shown(main, main.getString(R.string.sync_cancelled_by_user)));
        assertEquals(SyncStatus.CANCELLED, Settings.getLastSyncStatus(main));
        assertEquals("Details: Cancelled by user", notice(Notification.EXTRA_TEXT));
        // Fewer than twelve uploads shows the sync really ended early and did not just report a
        // cancel after finishing.
        assertTrue(link.uploads.size() < 12);
    }

    @Test
    public void aSyncCancelledBeforeTheMainScreenFirstResumesShowsItsError() {
        // Built step by step so the status can be set after create but before the first resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).create();
        Settings.setLastSyncStatus(main.get(), SyncStatus.CANCELLED); // the sync service's stop, after the screen's reset
        main.start().resume();
        TextView text = main.get().syncInProgressFragment.getView().findViewById(R.id.txt_server_name);
        // The cancelled status set in between is what the in-progress screen shows on its first
        // resume.
        assertEquals(main.get().getString(R.string.sync_cancelled), text.getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void wifiSetsTheSyncAlarmWhichHonoursChargingAndNewMediaAreUploadedOneByOne() throws Exception {
        pair();
        File photo = write(camera, "IMG_A.jpg", 20000);
        // A connected Wi-Fi schedules exactly one sync alarm.
        system.reportWifiConnected();
        assertEquals(1, alarms().size());
        sync(1);
        assertStored("/Camera Uploads/IMG_A.jpg", photo);

        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent());
        // Turns on sync only while charging.
        tap(prefs, R.string.pref_sync_only_while_charging_key);
        File later = write(camera, "IMG_B.jpg", 30000);
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The alarm fires while discharging; after three seconds the server still counts one
        // completed sync, so the charging rule held the sync back.
        system.fireAlarms();
        system.runFor(3000);
        assertEquals(1, link.completed);
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        // Once charging, the next alarm sends the photo written while discharging.
        sync(2);

        // Each new media row with a known bucket uploads on its own, with no alarm, so each is
        // awaited before the next is added.
        File taken = media(IMAGES, write(camera, "IMG_C.jpg", 4000), "Camera");
        system.waitUntil("the new photo", 30000, () -> link.completed == 3);
        File filmed = media(VIDEOS, write(camera, "VID_C.mp4", 6000), "Camera");
        system.waitUntil("the new video", 30000, () -> link.completed == 4);
        File shot = media(IMAGES, write(shots, "S_C.png", 5000), "Screenshots");
        system.waitUntil("the new screenshot", 30000, () -> link.completed == 5);
        media(IMAGES, write(camera, "IMG_N.jpg", 4000), null); // a row without a bucket name is passed over
        // The list leaves out IMG_N, which proves the row without a bucket name was never sent.
        assertStored("/Camera Uploads/IMG_A.jpg", photo, "/Camera Uploads/IMG_B.jpg", later, "/Camera Uploads/IMG_C.jpg", taken,
                "/Camera Uploads/Video/VID_C.mp4", filmed, "/Pictures/Screenshots/S_C.png", shot);
    }

    @Test
    public void intervalAlarmFollowsWifiAndTheChosenIntervalAndBootAndWifiSetTheCustomTimeAlarm() throws Exception {
        pair();
        system.reportWifiConnected();
        // The default interval: 900000 ms is 15 minutes.
        assertEquals(900000L, alarms().get(0).getIntervalMs());
        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent());
        ListPreference interval = (ListPreference) pref(prefs, R.string.pref_sync_interval_key);
        tap(prefs, interval);
        ((AlertDialog) interval.getDialog()).getListView().performItemClick(null, 2, 2);
        system.back();
        // Wi-Fi going down removes the alarm, and coming back sets it again with the newly chosen
        // interval.
        wifi(WifiManager.WIFI_STATE_DISABLING);
        assertTrue(alarms().isEmpty());
        wifi(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(3600000L, alarms().get(0).getIntervalMs());

        // No screen sets a custom time (interval -1): an earlier version stored it.
        PreferenceManager.getDefaultSharedPreferences(system.app).edit().putString(prefs.getString(R.string.pref_sync_interval_key), "-1")
                .putInt(prefs.getString(R.string.pref_custom_sync_time_hours_key), 6)
                .putInt(prefs.getString(R.string.pref_custom_sync_time_minutes_key), 30).commit();
        // Boot and a Wi-Fi broadcast must each set the custom-time alarm on their own.
        for (Intent trigger : new Intent[] {new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED)}) {
            // Clears the alarm first, so the alarm checked below is the one this trigger set.
            wifi(WifiManager.WIFI_STATE_DISABLING);
            system.app.sendBroadcast(trigger);
            system.idle();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarms().get(0).getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
            // Hours and minutes of the first trigger: 6 * 60 + 30 = 390 minutes after midnight,
            // that is 06:30.
            assertEquals(6 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            long ahead = at.getTimeInMillis() - System.currentTimeMillis();
            // The first trigger is the next 06:30 to come, strictly in the future and at most one
            // day ahead.
            assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        }
    }

    @Test
    public void syncAndPairingEndRightWithNoServerHereACountlessReplyOrAStillConnectedDevice() throws Exception {
        system.app.startService(new Intent(system.app, SyncService.class)); // no server stored for this network
        system.waitUntil("the sync's end", 10000, () -> !system.isRunning(SyncService.class));
        // A sync with no server known for this network ends without recording any status.
        assertEquals(SyncStatus.NONE, Settings.getLastSyncStatus(system.app));

        link.failOn = eCommandTypes.eCountNewFiles; // answered without its NewFilesInfo
        pair();
        system.waitUntil("the pairing's end", 10000, () -> !system.isRunning(AuthorizationService.class));
        // The wake lock taken for the pairing is released even when the count reply lacked its
        // data.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        link.failOn = eCommandTypes.eAuthorise;
        // The server's refusal code for a device that is still connected.
        link.failCode = DTError.AUTHERR_ALREADYCONNECTED.getValue();
        system.app.startService(new Intent(system.app, SyncService.class));
        // refused counts every injected reply since the test began: the count command earlier was
        // the first, so 2 means the sign-in was refused once.
        system.waitUntil("the refused sign-in", 10000, () -> link.refused == 2);
        link.failOn = null; // the server let the earlier connection go: the retry 5 s later gets in
        system.waitUntil("the retried sync", 30000, () -> link.completed == 1 && !system.isRunning(SyncService.class));
        // The retry after the refusal ends the sync with an OK status.
        assertEquals(SyncStatus.OK, Settings.getLastSyncStatus(system.app));
    }

    @Test
    public void uploadResumesAtTheServersOffsetAndAHashMismatchIsSentAgain() throws Exception {
        pair();
        system.reportWifiConnected();
        // A 2,000,000 byte photo, so that cutting its upload in half leaves a clear offset.
        File photo = write(camera, "IMG_R.jpg", 2000000);
        // Link forwards only half of the next upload and then drops the connection.
        link.cut = true;
        system.fireAlarms();
        system.waitUntil("the broken sync", 30000, () -> Settings.getLastSyncStatus(system.app) == SyncStatus.FAILED);
        sync(1);
        // The first upload announced 2000000 bytes, the retry only 1000000: the app resumed at the
        // offset the server reported and sent the remaining half.
        assertEquals(List.of(2000000L, 1000000L), link.uploads);
        assertStored("/Camera Uploads/IMG_R.jpg", photo);

        File other = write(camera, "IMG_M.jpg", 100000);
        // Corrupts the first byte of the next upload, so the server's hash check fails and the app
        // sends the file again: two uploads of 100000 below.
        link.flips = 1;
        sync(2);
        assertEquals(List.of(2000000L, 1000000L, 100000L, 100000L), link.uploads);
        assertStored("/Camera Uploads/IMG_R.jpg", photo, "/Camera Uploads/IMG_M.jpg", other);
    }

    @Test
    public void deleteAfterSyncAsksFirstAndDeletesAnOriginalOnlyOnceTheServerStoredIt() throws Exception {
        pair();
        system.reportWifiConnected();
        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent());
        CheckBoxPreference delete = (CheckBoxPreference) pref(prefs, R.string.pref_delete_files_after_sync_key);
        tap(prefs, delete);
        // Declining the warning dialog leaves the option off both on screen and in Settings.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(delete.isChecked() || Settings.getIsDeleteFilesAfterSync(prefs));
        tap(prefs, delete);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(delete.isChecked() && Settings.getIsDeleteFilesAfterSync(prefs));

        File photo = write(camera, "IMG_D.jpg", 50000);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // Three corrupted attempts in a row make the sync give up as FAILED after exactly three
        // uploads.
        link.flips = 3;
        system.fireAlarms();
        system.waitUntil("the failed sync", 30000, () -> Settings.getLastSyncStatus(system.app) == SyncStatus.FAILED);
        assertEquals(3, link.uploads.size());
        // A file the server never stored correctly must stay on the device.
        assertTrue(photo.exists());
        assertEquals(List.of(), stored());
        // The next sync stores the file intact, and only then is the original deleted.
        sync(1);
        assertFalse(photo.exists());
        // The bytes read before the sync show the server's copy matches the deleted original.
        assertArrayEquals(bytes, Files.readAllBytes(onServer("/Camera Uploads/IMG_D.jpg")));
    }

    @Test
    public void syncErrorsShowTheirNotificationsAndAWrongPinOpensThePinScreen() throws Exception {
        MainActivity main = startApp();
        // Each case: command to refuse, error code, expected notification text, expected sub-text
        // or 0 for none.
        Object[][] cases = {
                {eCommandTypes.eCheckMediaFilesList, DTError.FSERR_FREESPACE, R.string.storage_full, 0},
                {eCommandTypes.eAuthorise, DTError.AUTHERR_BADDEVICENAME, R.string.authentication_error, R.string.bad_device_name},
                {eCommandTypes.eHandShakeRequest, DTError.DTERR_BUSY, R.string.operation_failed_busy_serv, R.string.busy_serv_to_fail},
                {eCommandTypes.eAuthorise, DTError.AUTHERR_BADPINCODE, R.string.error_bad_device_pin, R.string.enter_another_pin}};
        // The in-progress screen's button that starts another sync after an error.
        View again = main.syncInProgressFragment.getView().findViewById(R.id.btn_sync_ok);
        for (Object[] c : cases) {
            link.failOn = (eCommandTypes) c[0];
            link.failCode = ((DTError) c[1]).getValue();
            // The first case starts from the main sync button, the rest from the error screen's
            // button.
            tap(c == cases[0] ? main.findViewById(R.id.btnSync) : again);
            expectNotification(main.getString((Integer) c[2]), (Integer) c[3] == 0 ? null : main.getString((Integer) c[3]));
            // The bad PIN case opens the PIN screen instead of the error screen.
            if (c != cases[3]) system.waitUntil("the error screen", 10000, () -> shown(main, main.getString(R.string.sync_failed)));
        }
        system.waitUntil("the PIN screen", 10000, () -> shown(main, "Enter the PIN shown on Desk"));

        // With nothing listening on the app's port, the next alarm's sync ends in a connection
        // error.
        link.close();
        system.fireAlarms();
        expectNotification(main.getString(R.string.connection_error), null);
    }

    @Test
    public void preferencesWireEachSettingTheirToolbarsAndTheFirstLaunchButton() throws Exception {
        pair();
        File photo = write(camera, "IMG_P.jpg", 3000);
        write(camera, "VID_P.mp4", 3000);
        media(IMAGES, write(shots, "S_P.png", 5000), "Screenshots");
        system.reportWifiConnected();
        // The extra makes the settings show the Done button of the first launch.
        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent().putExtra("showButton", true));
        Preference interval = pref(prefs, R.string.pref_sync_interval_key);
        // The first Switch in the list is the auto-sync toggle.
        View autoSync = find(prefs.getListView(), v -> v instanceof Switch);
        tap(autoSync);
        // Auto-sync off disables the interval setting and removes the alarm; on again restores
        // both.
        assertFalse(Settings.getIsAutoSync(prefs) || interval.isEnabled() || !alarms().isEmpty());
        tap(autoSync);
        assertTrue(Settings.getIsAutoSync(prefs) && interval.isEnabled() && alarms().size() == 1);
        // Turns off the upload notification, which the empty notification list after the sync
        // confirms.
        tap(prefs, R.string.pref_show_upload_notification_key);

        PreferenceScreen what = (PreferenceScreen) prefs.findPreference("what_to_sync");
        ListView list = open(prefs, what);
        // Unchecks each source; the assertion after the loop shows all four were on before.
        for (int key : new int[] {R.string.pref_sync_video_key, R.string.pref_sync_screenshots_key, R.string.pref_sync_audio_key, R.string.pref_sync_camera_upoads_key})
            tap(list, pref(prefs, key));
        assertFalse(Settings.getIsSyncVideo(prefs) || Settings.getIsSyncScreenshots(prefs) || Settings.getIsSyncAudio(prefs) || Settings.getIsSyncCameraUploads(prefs));
        // Checking camera uploads again opens the folder management screen for the camera folders.
        tap(list, pref(prefs, R.string.pref_sync_camera_upoads_key));
        assertTrue(Settings.getIsSyncCameraUploads(prefs) && system.current() instanceof SyncFolderManageActivity);
        system.back();
        // Going back from that screen starts a sync on its own.
        system.waitUntil("the sync closing the camera folders starts", 30000, () -> link.completed == 1);
        // Only the photo is stored, because video and screenshots were turned off above.
        assertStored("/Camera Uploads/IMG_P.jpg", photo);
        assertTrue(shadowOf((NotificationManager) prefs.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        tap(list, pref(prefs, R.string.pref_custom_folders_key));
        assertTrue(system.current() instanceof SyncFolderManageActivity);
        system.back();
        // The nested screen's toolbar button closes it and starts another sync.
        tap(find(list, v -> v instanceof ImageButton));
        assertEquals(null, what.getDialog());
        system.waitUntil("the sync closing the custom folders starts", 30000, () -> link.completed == 2);

        // The Done button closes the first-launch settings.
        tap(done(prefs));
        assertTrue(prefs.isFinishing());
        PreferencesActivity again = system.launch(PreferencesActivity.class, new Intent());
        // Without the extra, the toolbar's back button is what closes the settings.
        tap(find(again.getListView(), v -> v instanceof ImageButton));
        assertTrue(again.isFinishing());
    }

    @Test
    public void deviceNameIsRefusedWhenEmptyWithAnIllegalCharacterOrOver32Characters() throws Exception {
        pair();
        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent());
        String before = Settings.getDeviceName(prefs);
        // Each case: a rejected name and the toast it must show; '/', '.' and '%' count as
        // illegal, and 33 characters is one too many.
        Object[][] refused = {{"  ", R.string.device_name_cant_be_empty}, {"my/phone", R.string.device_name_cant_contain_illegal_characters},
                {"a.b", R.string.device_name_cant_contain_illegal_characters}, {"x%", R.string.device_name_cant_contain_illegal_characters},
                {"n".repeat(33), R.string.device_name_exceeded_length}};
        for (Object[] c : refused) {
            name(prefs, (String) c[0]);
            assertEquals(prefs.getString((Integer) c[1]), ShadowToast.getTextOfLatestToast());
            // A refused name never replaces the stored one.
            assertEquals(before, Settings.getDeviceName(prefs));
        }
        // 32 characters is the longest name accepted.
        name(prefs, "n".repeat(32));
        assertEquals("n".repeat(32), Settings.getDeviceName(prefs));
        // Changing the device name starts a sync.
        system.waitUntil("the sync the new name starts", 30000, () -> link.completed == 1);
    }

    @Test
    public void syncFoldersAreAddedThroughTheChooserByTheRulesRemovedAndClosingSyncs() throws Exception {
        pair();
        File trip = new File(storage, "Trip"), sub = new File(trip, "sub"), sub2 = new File(trip, "sub2"), other = new File(storage, "Other");
        File a = write(sub, "a.txt", 3000);
        sub2.mkdirs();
        other.mkdirs();
        // The app's own folder, which may not be added as a sync folder.
        new File(storage, "DAEMON Sync Files").mkdirs();
        PreferencesActivity prefs = system.launch(PreferencesActivity.class, new Intent());
        ListView list = open(prefs, prefs.findPreference("what_to_sync"));
        tap(list, pref(prefs, R.string.pref_custom_folders_key));
        SyncFolderManageActivity manage = (SyncFolderManageActivity) system.current();

        // add returns the folder list the manage screen shows after the chooser closes.
        assertEquals(List.of(sub.getPath()), add(manage, "Trip", "sub"));
        // Adding the same folder twice leaves the list unchanged and shows the duplicate alert.
        assertEquals(List.of(sub.getPath()), add(manage, "Trip", "sub"));
        assertEquals(String.format(prefs.getString(R.string.text_duplicate_sync_folder), sub.getPath()), alert());
        // A sibling of an existing folder is accepted alongside it.
        assertEquals(List.of(sub.getPath(), sub2.getPath()), add(manage, "Trip", "sub2"));
        // Adding the parent Trip replaces both of its subfolders already listed.
        assertEquals(List.of(trip.getPath()), add(manage, "Trip"));
        // A folder under one already listed is refused with the child-folder alert.
        assertEquals(List.of(trip.getPath()), add(manage, "Trip", "sub"));
        assertEquals(String.format(prefs.getString(R.string.text_child_sync_folder), trip.getPath()), alert());
        assertEquals(List.of(trip.getPath()), add(manage, "DAEMON Sync Files"));
        assertEquals(prefs.getString(R.string.text_daemon_sync_folder), alert());
        // The shown order puts Other ahead of Trip.
        assertEquals(List.of(other.getPath(), trip.getPath()), add(manage, "Other"));
        // The delete button on the first row removes Other.
        tap(find(manage.getListView().getChildAt(0), v -> v.getId() == R.id.btnDelete));
        assertEquals(List.of(trip.getPath()), paths(Settings.getCustomFoldersList(prefs)));
        add(manage, "Other");
        ListView rows = manage.getListView();
        rows.setItemChecked(0, true); // the long press's selection; then the action bar's delete
        // Drives the ListView's multi-choice callback, found through the ListView's
        // mMultiChoiceModeCallback and mChoiceActionMode fields, as if the action bar's delete
        // item were tapped.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(rows, "mMultiChoiceModeCallback"), "onActionItemClicked",
                ClassParameter.from(ActionMode.class, ReflectionHelpers.getField(rows, "mChoiceActionMode")),
                ClassParameter.from(MenuItem.class, new RoboMenuItem(R.id.item_delete)));
        assertEquals(List.of(trip.getPath()), paths(Settings.getCustomFoldersList(prefs)));
        // The toolbar's back button closes the manage screen and starts a sync, which stores the
        // file in Trip's subfolder.
        tap(find(manage.findViewById(R.id.toolbar), v -> v instanceof ImageButton));
        system.waitUntil("the sync closing starts", 30000, () -> link.completed == 1);
        assertStored("/Trip/sub/a.txt", a);

        // Unchecking and checking camera uploads again opens the manage screen for camera folders.
        tap(list, pref(prefs, R.string.pref_sync_camera_upoads_key));
        tap(list, pref(prefs, R.string.pref_sync_camera_upoads_key));
        File dcimParent = new File(Settings.DCIM_PATH).getParentFile();
        // The DCIM folder's parent as path segments under external storage, which is where the
        // chooser opens.
        List<String> cameras = add((SyncFolderManageActivity) system.current(), storage.toPath().relativize(dcimParent.toPath()).toString().split("/"));
        assertEquals(List.of(dcimParent.getPath()), cameras);
        // Camera folders are kept in their own list; the custom folder list keeps only Trip.
        assertEquals(cameras, paths(Settings.getCameraFoldersList(prefs)));
        assertEquals(List.of(trip.getPath()), paths(Settings.getCustomFoldersList(prefs)));
    }

    // The user's part

    private void tap(View view) {
        // Fails the test when the view is missing or performClick reports it had no click listener
        // to run.
        assertTrue("nothing to tap", view != null && view.performClick());
        // Lets the posted work that the click started run before the test goes on.
        system.idle();
    }

    private static Preference pref(PreferenceActivity prefs, int key) {
        return prefs.findPreference(prefs.getString(key));
    }

    private void tap(PreferenceActivity prefs, int key) {
        tap(prefs, pref(prefs, key));
    }

    private void tap(PreferenceActivity prefs, Preference preference) {
        tap(prefs.getListView(), preference);
    }

    /** Taps a preference's row in a preference list. */
    private void tap(ListView list, Preference preference) {
        // Looks the preference up among the adapter's items; the row's child view is counted from
        // the first visible position.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                system.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + preference.getKey());
    }

    /** Opens a nested settings screen and returns its list. */
    private ListView open(PreferencesActivity prefs, Preference screen) {
        tap(prefs, screen);
        // A nested PreferenceScreen opens as a dialog, whose list has the standard
        // android.R.id.list id.
        return (ListView) ((PreferenceScreen) screen).getDialog().findViewById(android.R.id.list);
    }

    /** The first-launch button below the settings. */
    private static View done(PreferencesActivity prefs) {
        ListView list = prefs.getListView();
        // The Done button sits in the adapter's last item, so that item's view is built and
        // searched for the text "Done".
        return find(list.getAdapter().getView(list.getCount() - 1, null, list), text("Done"));
    }

    private void name(PreferencesActivity prefs, String text) {
        EditTextPreference name = (EditTextPreference) pref(prefs, R.string.pref_device_name_key);
        tap(prefs, name);
        // Sets the text in the dialog's EditText, then confirms with its positive button.
        name.getEditText().setText(text);
        tap(((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Adds a folder: in the chooser (it opens at external storage) the user opens the named folders (".." goes up) and confirms. */
    private List<String> add(SyncFolderManageActivity manage, String... folders) {
        // Finds the add-folder button by its text anywhere in the window.
        tap(find(manage.getWindow().getDecorView(), text(manage.getString(R.string.add_folder))));
        Activity chooser = system.current();
        assertTrue(chooser instanceof DirectoryChooserActivity);
        for (String folder : folders) {
            if (folder.equals("..")) {
                tap(chooser.findViewById(net.rdrei.android.dirchooser.R.id.btnNavUp));
                continue;
            }
            ListView dirs = (ListView) find(chooser.getWindow().getDecorView(), v -> v instanceof ListView);
            int i = 0;
            while (!folder.equals(dirs.getItemAtPosition(i).toString())) i++;
            dirs.performItemClick(null, i, i);
            system.idle();
        }
        // Robolectric does not hand results back by itself, so the chooser's result code and
        // intent are given to the manage screen here.
        chooser.findViewById(net.rdrei.android.dirchooser.R.id.btnConfirm).performClick();
        shadowOf(manage).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        system.idle();
        List<Object> shown = new ArrayList<>();
        // Reads the folders as the manage screen's adapter lists them.
        for (int i = 0; i < manage.adapter.getCount(); i++) shown.add(manage.adapter.getItem(i));
        return paths(shown);
    }

    // The system's part

    /** Pairs through the app's own path: the server stored through SQLiteController, then one authorise with the PIN. */
    private void pair() throws Exception {
        // The server is stored at the default port, so the app connects to Link and never straight
        // to the server; SSID and BSSID tie it to the connected network.
        DiscoveredServer known = new DiscoveredServer("{S}", "127.0.0.1", DesktopServer.DEFAULT_PORT, "Desk", AndroidSystem.SSID, AndroidSystem.BSSID);
        new SQLiteController(system.app).addDiscoveredServer(known);
        // Holds -1 until the receiver reports; 0 is the result that ends the wait.
        int[] code = {-1};
        system.app.startService(new Intent(system.app, AuthorizationService.class).putExtra("server", known).putExtra("pin", "1234")
                .putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int result, Bundle data) {
                        code[0] = result;
                    }
                }));
        system.waitUntil("the pairing", 10000, () -> code[0] == 0);
    }

    /** The app's start on its main screen: the first launch's settings closed with their button. */
    private MainActivity startApp() throws Exception {
        pair();
        MainActivity main = system.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // On a first launch the main screen opens the settings before anything else.
        system.waitUntil("the first-launch settings", 30000, () -> system.current() instanceof PreferencesActivity);
        tap(done((PreferencesActivity) system.current()));
        // The main screen is ready once it is current again and shows its sync-now text.
        system.waitUntil("the main screen", 30000, () -> system.current() == main && shown(main, main.getString(R.string.sync_now)));
        return main;
    }

    private void wifi(int state) {
        system.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        system.idle();
    }

    /** Fires the alarms and waits until the server saw the n-th sync completed. */
    private void sync(int n) throws Exception {
        system.fireAlarms();
        // link.completed counts all syncs since the test began, so n is a running total and not a
        // count for this call.
        system.waitUntil("sync " + n, 60000, () -> link.completed == n && Settings.getLastSyncStatus(system.app) == SyncStatus.OK);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Alarms the app has scheduled with the shadow AlarmManager.
        return shadowOf((AlarmManager) system.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private void battery(int status) {
        // Sticky, so a later read of the battery state still gets this status.
        system.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** A new media file as the media scanner reports it: its row, then the change notice. */
    private File media(Uri uri, File file, String bucket) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // DATE_ADDED holds seconds, like the media store's own column, hence the division by 1000.
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        system.app.getContentResolver().insert(uri, row);
        // The insert alone does not notify; the change notice is what wakes the app's observers.
        system.app.getContentResolver().notifyChange(uri, null);
        system.idle();
        return file;
    }

    /** The media store: one table each for images, video and audio. */
    public static class Media extends ContentProvider {
        /**
         * An in-memory database, created anew for each registration of the provider.
         */
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[] {"images", "video", "audio"})
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is the URI's second path segment: external images URIs have the path
            // external/images/media, so segment 1 gives "images", and video gives "video".
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * Stands on the app's port between the app and the server (UDP and TCP) and passes everything on;
     * on request it answers one command with an error code, corrupts uploads or cuts one upload in half.
     */
    static final class Link implements Closeable {
        /**
         * The packet size each media upload announced, in order; written by connection threads and
         * read by the test thread.
         */
        final List<Long> uploads = Collections.synchronizedList(new ArrayList<>());
        /**
         * completed counts sync-completed commands passed on, flips the uploads still to corrupt,
         * refused the injected replies; failCode is the code those replies carry.
         */
        volatile int completed, flips, failCode, refused;
        /**
         * Set to make the next upload stop halfway; it clears itself once used.
         */
        volatile boolean cut;
        /**
         * The command to answer with an error instead of passing on; null passes everything.
         */
        volatile eCommandTypes failOn;
        private final InetAddress loopback = InetAddress.getLoopbackAddress();
        /**
         * Created unbound so that address reuse is set before the bind.
         */
        private final ServerSocket tcp = new ServerSocket();
        /**
         * Receives the app's UDP probes on the default port.
         */
        private final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(loopback, DesktopServer.DEFAULT_PORT));

        Link(int target) throws IOException {
            tcp.setReuseAddress(true);
            tcp.bind(new InetSocketAddress(loopback, DesktopServer.DEFAULT_PORT));
            // UDP relay: each probe goes from a fresh socket to the server, one answer is awaited
            // for up to 3 s and sent back to the probe's sender.
            daemon(() -> {
                while (true) {
                    DatagramPacket probe = new DatagramPacket(new byte[4096], 4096), answer = new DatagramPacket(new byte[4096], 4096);
                    udp.receive(probe);
                    try (DatagramSocket s = new DatagramSocket()) {
                        s.setSoTimeout(3000);
                        s.send(new DatagramPacket(probe.getData(), probe.getLength(), loopback, target));
                        s.receive(answer);
                        udp.send(new DatagramPacket(answer.getData(), answer.getLength(), probe.getSocketAddress()));
                    }
                }
            });
            daemon(() -> {
                while (true) {
                    // Each app connection gets its own server connection, with one thread per
                    // direction.
                    Socket app = tcp.accept(), srv = new Socket(loopback, target);
                    daemon(() -> {
                        // Whichever direction ends first closes both sockets, which also ends the
                        // other thread.
                        try (app; srv) {
                            // Replies from the server go back to the app untouched.
                            return srv.getInputStream().transferTo(app.getOutputStream());
                        }
                    });
                    daemon(() -> {
                        try (app; srv) {
                            return pass(new DataInputStream(app.getInputStream()), app.getOutputStream(), srv.getOutputStream());
                        }
                    });
                }
            });
        }

        /**
         * Reads commands from the app one by one: a 16-byte header, then a body of the length the
         * header gives.
         */
        private Object pass(DataInputStream in, OutputStream back, OutputStream out) throws Exception {
            while (true) {
                byte[] head = new byte[16];
                in.readFully(head);
                MediaSyncHeader header = new MediaSyncHeader(head);
                byte[] body = in.readNBytes(header.getBodyLength());
                // The chosen command never reaches the server; the app gets a StandardResponse
                // with failCode, as if the server had sent it.
                if (header.getCommandType() == failOn) {
                    refused++;
                    byte[] reply = ("<Root><StandardResponse code=\"" + failCode + "\" text=\"\"/></Root>").getBytes();
                    back.write(new MediaSyncHeader(reply.length, eCommandTypes.eStandardResponse, 1).GetHeader());
                    back.write(reply);
                    continue;
                }
                // Counted before forwarding, so the count can run ahead of the server's own
                // handling.
                if (header.getCommandType() == eCommandTypes.eSyncIsCompleted) completed++;
                out.write(head);
                out.write(body);
                // Only media uploads have raw file data after the body.
                if (header.getCommandType() != eCommandTypes.eRecvMediaFile) continue;
                // The size comes from the body's packetsize attribute: a body holding
                // packetsize="2000000" gives 2000000.
                int size = Integer.parseInt(new String(body).replaceAll("(?s).*packetsize=\"(\\d+)\".*", "$1"));
                uploads.add((long) size);
                // A cut upload forwards only half: 2000000 bytes become 1000000.
                byte[] data = in.readNBytes(cut ? size / 2 : size);
                if (flips > 0) {
                    flips--;
                    // Flips the lowest bit of the first byte, so the data differs from the
                    // original by one byte.
                    data[0] ^= 1;
                }
                out.write(data);
                if (cut) {
                    cut = false;
                    // Returning ends this thread and closes both sockets, so the server sees the
                    // upload broken off.
                    return null;
                }
            }
        }

        /**
         * Daemon threads do not keep the JVM alive; any exception is taken as the end of the link
         * or a connection.
         */
        private static void daemon(Callable<Object> work) {
            Thread t = new Thread(() -> {
                try {
                    work.call();
                } catch (Exception closed) { // the link or a connection closed
                }
            });
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void close() {
            // Closing the sockets makes the blocked receive and accept throw, which ends both
            // relay loops.
            udp.close();
            try {
                tcp.close();
            } catch (IOException closed) {
            }
        }
    }

    // What the user and the server see

    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        byte[] bytes = new byte[size];
        // Content is seeded by the name's hash, so each file's bytes are the same on every run and
        // files of different names differ.
        new Random(name.hashCode()).nextBytes(bytes);
        return Files.write(new File(dir, name).toPath(), bytes).toFile();
    }

    private static View find(View root, Predicate<View> what) {
        // Depth-first search that returns the first match and skips views that are not visible,
        // with their children.
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (what.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    private static Predicate<View> text(String text) {
        // Matches a TextView whose whole text equals the given one.
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private static boolean shown(Activity activity, String text) {
        return AndroidSystem.screenTexts(activity).contains(text);
    }

    private static String alert() {
        // The message of the most recent alert dialog.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static List<String> paths(List<?> folders) {
        // Expects every item to be a SyncFolder.
        return folders.stream().map(f -> ((SyncFolder) f).getPath()).collect(Collectors.toList());
    }

    /** An extra of the sync error notification (id: the server address's last byte). */
    private String notice(String extra) {
        Notification n = shadowOf((NotificationManager) system.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        CharSequence s = n == null ? null : n.extras.getCharSequence(extra);
        return s == null ? null : s.toString();
    }

    private void expectNotification(String text, String subText) throws Exception {
        // The text carries a "Details: " prefix; the notifications are cancelled afterwards so the
        // next case waits for its own.
        system.waitUntil("the notification " + text, 30000, () -> ("Details: " + text).equals(notice(Notification.EXTRA_TEXT)));
        assertEquals("Sync with Desk failed", notice(Notification.EXTRA_TITLE));
        // A null subText means the notification must have no sub-text at all.
        assertEquals(subText, notice(Notification.EXTRA_SUB_TEXT));
        ((NotificationManager) system.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private Path onServer(String relativePath) {
        // The server keeps each device's files in a folder named "@" plus the device id.
        return new File(desk, "@" + Settings.getDeviceId(system.app) + relativePath).toPath();
    }

    /** The relative paths of the files the server stored for this device. */
    private List<String> stored() throws IOException {
        Path dir = onServer("");
        if (!Files.exists(dir)) return List.of();
        try (Stream<Path> files = Files.walk(dir)) {
            // Sorted paths with a leading slash, such as "/Camera Uploads/IMG_A.jpg".
            return files.filter(Files::isRegularFile).map(p -> "/" + dir.relativize(p)).sorted().collect(Collectors.toList());
        }
    }

    /** The server holds exactly these files (relative path, original), each byte for byte. */
    private void assertStored(Object... pathsAndFiles) throws IOException {
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < pathsAndFiles.length; i += 2) {
            expected.add((String) pathsAndFiles[i]);
            // Compares each original with the server's copy byte for byte.
            assertArrayEquals((String) pathsAndFiles[i], Files.readAllBytes(((File) pathsAndFiles[i + 1]).toPath()),
                    Files.readAllBytes(onServer((String) pathsAndFiles[i])));
        }
        Collections.sort(expected);
        // The sorted list must equal everything stored, so any extra file on the server fails the
        // test.
        assertEquals(expected, stored());
    }
}
