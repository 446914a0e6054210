/*
 * Robolectric tests drive the app's discovery, add-by-IP, PIN pairing and main screen against real
 * DesktopServer instances, using AndroidSystem to launch activities, run the main looper and poll
 * conditions under time limits. Each test first resets the process-wide statics in newProcess. It
 * starts servers through server(), which records them so that stopServers closes every one.
 * Helpers act as the user: addByIp fills the add-server dialog, submitPin types and submits a PIN,
 * and pairByIp chains search, add, PIN and closing the first-launch settings. Assertions read
 * on-screen text, notifications by id, the app's database and the scheduled alarms.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.PreferencesActivity;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.zalrodor.daemonsync.models.DiscoveredServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import desktopserver.DesktopServer;
import hotchemi.android.rate.AppRate;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Finding the desktop server, adding it by IP, pairing by PIN, the main screen, its menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    /**
     * Every test server is created with this PIN, so enterPin with it must succeed, while the
     * "1111" tried in the refusal test must fail.
     */
    private static final String PIN = "4821";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the rate test subtracts 4 * DAY to backdate the install
     * date by four days.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Each test gets a fresh root, which server() hands to every DesktopServer as its folder, so
     * files written there are what the server reports.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every server a test starts, kept so that stopServers can close them all after the test.
     */
    private final List<DesktopServer> servers = new ArrayList<>();
    private AndroidSystem system;

    /**
     * Statics outlive a test in the same JVM, so they are reset here before each test rather than
     * after it.
     */
    @Before
    public void newProcess() throws Exception {
        // A new app process: the app's and the rate library's statics start afresh.
        MainActivity.IS_INITED = false;
        // Drops any update error a previous test left on BaseService.
        BaseService.updateError = null;
        // AppRate keeps a private static singleton; nulling it through reflection makes the next
        // use build a new one instead of carrying a previous test's state.
        Field rate = AppRate.class.getDeclaredField("singleton");
        rate.setAccessible(true);
        rate.set(null, null);
        // The connected Wi-Fi's AndroidSystem.SSID and BSSID are the values later compared with
        // what the database stores for a server.
        system = new AndroidSystem().wifiConnected();
    }

    /**
     * Runs even when a test fails, so DEFAULT_PORT is free again for the next test's server.
     */
    @After
    public void stopServers() {
        servers.forEach(DesktopServer::close);
    }

    // ---- the jobs ----

    @Test
    public void broadcastDiscoveryListsTheServerAndPicksTheOnlyOne() throws Exception {
        server("0.0.0.0");
        MainActivity main = launch();
        system.waitUntil("the server's row", 10000, () -> row(main) != null);
        waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 20000); // picked after 10 s of silence
        // The single running server yields exactly one adapter entry.
        assertEquals(1, main.findServerFragment.serverAdapter.getCount());
    }

    @Test
    public void nothingFoundThenRefreshSearchesAgain() throws Exception {
        // No server is started, so the first search must end empty.
        MainActivity main = launch();
        waitFor(str(R.string.dt_no_daemonsync_on_your_local_network_found), 20000);
        waitFor(str(R.string.refresh_big), 3000);
        // The site link is shown alongside the nothing-found state.
        assertTrue(main.findViewById(R.id.txtSiteLink).isShown());
        server("0.0.0.0");
        // Started only after the empty result, the server is found by the new search that this
        // button triggers.
        main.findViewById(R.id.findServersButton).performClick();
        waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 20000);
    }

    @Test
    public void addsAServerByIpAndSaysWhenNoneAnswersThere() throws Exception {
        // launchAndSearch returns once the first search is running, before the add-server dialog
        // is used.
        MainActivity main = launchAndSearch();
        // The address comes from Settings; the same value is typed into the dialog both times
        // below.
        String ip = Settings.getSearchedServerIp(main);
        addByIp(main, ip);
        // No server is running yet, so adding by IP fails with a message naming the IP.
        waitFor(str(R.string.dt_no_servers_found_for_ip, ip), 20000);
        server("127.0.0.1");
        addByIp(main, ip);
        waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 10000);
    }

    @Test
    public void tappedServerPairsWithThePinIsSavedAndOpensTheMainScreen() throws Exception {
        // One file under the shared root's "@laptop"/"Camera Uploads" folders is the "1" that
        // notification 2 later reports as new.
        File shared = folder.newFolder("@laptop", "Camera Uploads");
        Files.write(new File(shared, "a.jpg").toPath(), new byte[]{1});
        server("0.0.0.0");
        MainActivity main = launch();
        system.waitUntil("the server's row", 10000, () -> row(main) != null);
        row(main).performClick();
        waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 10000);
        // Before any pairing, notification 2 has not been posted.
        assertNull(notification(2));

        enterPin(main, PIN);
        // A first successful pairing opens PreferencesActivity instead of the main screen.
        system.waitUntil("the settings of the first launch", 10000, () -> system.current() instanceof PreferencesActivity);
        // The paired server is stored under the connected Wi-Fi's SSID and BSSID with the server's
        // name.
        assertEquals("Desktop", new SQLiteController(main).getSeversForSsidOrBssid(AndroidSystem.SSID, AndroidSystem.BSSID).get(0).getName());
        assertEquals(str(R.string.new_files_on_server, "1"), shadowOf(notification(2)).getContentText().toString());
        assertNotEquals("02:00:00:00:00:00", Settings.getDeviceId(main)); // the MAC every device reports now
        // The next alarm's PendingIntent must target SyncService, showing that pairing scheduled a
        // sync.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertEquals(SyncService.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        // Backing out of the settings lands on the main screen, which offers both sync and browse.
        system.back();
        waitFor(str(R.string.sync_now), 10000);
        assertTrue(screen().contains(str(R.string.browse_server)));
    }

    @Test
    public void aStoredServerTakesANewBssid() {
        // Database only: no server and no activity are needed.
        SQLiteController database = new SQLiteController(system.app);
        DiscoveredServer desktop = new DiscoveredServer("{desktop}", "127.0.0.1", DesktopServer.DEFAULT_PORT, "Desktop",
                AndroidSystem.SSID, AndroidSystem.BSSID);
        database.addDiscoveredServer(desktop);
        desktop.add_bssid("02:00:00:00:00:02"); // a second access point of the same network
        // The update must write the grown BSSID list, not just the server row.
        database.updateDiscoveredServer(desktop);
        // Reading back by ID must return both BSSIDs in the object's order.
        assertEquals(desktop.get_bssidList(), database.getBssidListForServer(desktop.getID()));
    }

    @Test
    public void storedServerIsProbedByItsAddress() throws Exception {
        // Bound to loopback only, so later the app can reach it only through its stored address.
        server("127.0.0.1");
        pairByIp();
        // The stored IP is the one typed into the add-by-IP dialog.
        assertEquals(Settings.getSearchedServerIp(system.app), new SQLiteController(system.app).getAllDiscoveredServers().get(0).getIp());
        // Backs out of every screen and clears IS_INITED, so the relaunch runs the app's start
        // again with the database kept.
        leave();
        MainActivity.IS_INITED = false;
        // Reaching the sync screen therefore shows that the stored server was contacted directly.
        launch();
        waitFor(str(R.string.sync_now), 10000); // the server on 127.0.0.1 hears no broadcast
    }

    @Test
    public void mainMenuManagesServersAndOpensTheSettings() throws Exception {
        server("127.0.0.1");
        MainActivity main = pairByIp();
        // Item 0 goes back to the server search, where the sync button is hidden.
        menu(main, 0);
        waitFor(str(R.string.dt_searching_for_servers_title), 5000);
        assertFalse(main.findViewById(R.id.btnSync).isShown());
        // Back from the search returns to the same MainActivity instance, not a new one.
        system.back();
        waitFor(str(R.string.sync_now), 5000);
        assertSame(main, system.current());
        // Item 1 opens the settings.
        menu(main, 1);
        assertTrue(system.current() instanceof PreferencesActivity);
    }

    @Test
    public void serversVersionGivesTheUpdateReminderAndTheMainScreensDialogs() throws Exception {
        // Kept so that its reported version can be changed between relaunches.
        DesktopServer server = server("127.0.0.1");
        pairByIp();
        // With the server's default version, reminder notification 4 is not posted.
        assertNull(notification(4));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the add-server dialog

        server.versionMinor = 0; // an update for the server is available
        // Each relaunch must show a dialog newer than the latest one before it; that dialog is
        // returned.
        AlertDialog dialog = relaunchToDialog();
        // SERVER_CAN posts notification 4 and shows the update-available dialog, whose negative
        // button reads "no".
        assertEquals(str(R.string.upd_reminder_alert_msg_server_can), shadowOf(notification(4)).getContentText().toString());
        assertEquals(str(R.string.update_available_text), shadowOf(dialog).getMessage().toString());
        assertEquals(str(R.string.alert_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // remind later: the app restarts
        system.idle();
        // After the restart the main screen must come back with no new dialog, as the next
        // assertion checks.
        waitFor(str(R.string.sync_now), 8000);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog()); // not again today

        server.versionMajor = 0; // the server must update
        AlertDialog tooOld = relaunchToDialog();
        assertEquals(str(R.string.update_error_text), shadowOf(tooOld).getMessage().toString());
        // For a server that must update, the positive button does not postpone anything: the
        // dialog appears again.
        tooOld.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        system.idle();
        system.waitUntil("the dialog again", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != tooOld);

        server.versionMajor = 2; // this app must update
        AlertDialog last = relaunchToDialog();
        // When the app itself must update, the positive button finishes it, so no activity
        // remains.
        assertEquals(str(R.string.application_not_found_text), shadowOf(last).getMessage().toString());
        last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        system.idle();
        assertNull(system.current());
    }

    @Test
    public void rateDialogShowsOnTheMainScreenWhenTheLibrarysConditionsHold() throws Exception {
        // Seeds the rate library's own preference file with an install four days ago and four
        // launches, so its conditions hold on the next launch.
        system.app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 4 * DAY)
                .putInt("android_rate_launch_times", 4).commit();
        server("127.0.0.1");
        pairByIp(); // the first main screen opens the settings instead
        // After pairing, the latest dialog is the rate dialog, with rate, later and no on the
        // positive, neutral and negative buttons.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.rate_dialog_title), shadowOf(dialog).getTitle().toString());
        assertEquals(str(R.string.rate_dialog_rate_btn), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(str(R.string.rate_dialog_later_btn), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(str(R.string.rate_dialog_no_btn), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    // ---- the rules they rest on ----

    @Test
    public void onlyAFourCharacterPinIsSentAndAWrongOneIsRefused() throws Exception {
        // Bound to loopback and added by IP; the refused attempts must leave no server stored.
        server("127.0.0.1");
        MainActivity main = launchAndSearch();
        addByIp(main, Settings.getSearchedServerIp(main));
        // The header's colour tells the states apart: green while prompting, red after a refusal.
        TextView header = main.findViewById(R.id.pin_sliding_panel).findViewById(R.id.pinHeaderTextView);
        // The empty string and "482" are not four characters, so the app must not send them;
        // "1111" is sent and refused by the server.
        for (String pin : new String[]{"", "482", "1111"}) {
            pinField(main).requestFocus(); // the user taps the field
            waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 10000);
            // Each round starts from the green prompt, so the red seen after the previous round
            // has been reset.
            assertEquals(color(R.color.green_logo_color), header.getCurrentTextColor());
            // The PIN is the assertion message; it must be sent exactly when its length is 4.
            assertEquals(pin, pin.length() == 4, submitPin(main, pin));
            waitFor(str(R.string.dt_incorrect_pin__Format, "Desktop"), 5000);
            assertEquals(color(R.color.red_logo_color), header.getCurrentTextColor());
            // The PIN field's text also turns red after a refusal, whichever way it was refused.
            assertEquals(color(R.color.dt_error_red_attr), pinField(main).getCurrentTextColor());
        }
        // No refused attempt may store the server.
        assertTrue(new SQLiteController(main).getAllDiscoveredServers().isEmpty());
    }

    @Test
    public void serverVersionMapsToTheReminder() {
        // Major 1, minor 1 maps to NONE and posts no reminder.
        assertEquals(UpdateReminder.UpdateError.NONE, remind(1, 1));
        assertNull(notification(4));
        Settings.setUpdateReminderDelayableAlertTime(system.app, Long.MAX_VALUE); // what the dialog's "no" stores
        // With the stored delay, SERVER_CAN is still reported but posts no notification.
        assertEquals(UpdateReminder.UpdateError.SERVER_CAN, remind(1, 0));
        assertNull(notification(4));
        // SERVER_MUST posts notification 4 even with the delay stored.
        assertEquals(UpdateReminder.UpdateError.SERVER_MUST, remind(0, 5));
        assertEquals(str(R.string.upd_reminder_alert_msg_server_must), shadowOf(notification(4)).getContentText().toString());
        // CLIENT_MUST posts nothing new here, so notification 4 still holds the server-must text.
        assertEquals(UpdateReminder.UpdateError.CLIENT_MUST, remind(2, 0));
        assertEquals(str(R.string.upd_reminder_alert_msg_server_must), shadowOf(notification(4)).getContentText().toString()); // one a day
    }

    /**
     * Builds a reminder for the given server version, runs TryUpdate on the application context
     * and returns the error it settled on.
     */
    private UpdateReminder.UpdateError remind(int major, int minor) {
        UpdateReminder reminder = new UpdateReminder(major, minor);
        reminder.TryUpdate(system.app);
        return reminder.updateError;
    }

    @Test
    public void serverErrorsShowTheirTexts() throws Exception {
        // With no server the search ends empty, so the fragment is idle when the results below are
        // injected.
        MainActivity main = launch();
        waitFor(str(R.string.dt_no_daemonsync_on_your_local_network_found), 20000);
        // Each DTError is paired with its expected text; ERR_NO_RESPONSE and DTERR_LICENSE share
        // the PC-not-found text.
        Object[][] cases = {{DTError.DTERR_BUSY, R.string.server_is_busy},
                {DTError.AUTHERR_UNKNOWNDEVICE, R.string.unknown_device},
                {DTError.AUTHERR_BADDEVICENAME, R.string.such_device_name_is_already_used_at_server},
                {DTError.FSERR_FREESPACE, R.string.insufficient_space_on_server},
                {DTError.ERR_NO_RESPONSE, R.string.parametrized_string_pc_not_found},
                {DTError.DTERR_LICENSE, R.string.parametrized_string_pc_not_found}};
        Bundle data = new Bundle();
        // The bundled server's name, "Desktop", fills the placeholder in each message.
        data.putSerializable("server", new DiscoveredServer("{id}", "", 0, "Desktop", AndroidSystem.SSID, AndroidSystem.BSSID));
        for (Object[] c : cases) {
            // Sends the error's integer value as the result code straight to the fragment's
            // receiver, as a service would.
            new FindServerFragment.MyResultReceiver(main.findServerFragment).send(((DTError) c[0]).getValue(), data);
            waitFor(str((Integer) c[1], "Desktop"), 3000);
        }
        // After the errors, the site link is shown.
        assertTrue(main.findViewById(R.id.txtSiteLink).isShown());
    }

    // ---- helpers: the user's and the system's part ----

    private DesktopServer server(String address) throws Exception {
        // Every server uses the folder root and DEFAULT_PORT, so a test never runs two of them at
        // once.
        DesktopServer s = new DesktopServer(folder.getRoot(), "Desktop", PIN, DesktopServer.DEFAULT_PORT);
        s.address = address;
        // Recorded before start(), so stopServers closes it even if starting throws.
        servers.add(s);
        return s.start();
    }

    private MainActivity launch() {
        // An ACTION_MAIN intent, as the launcher sends.
        return system.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Launched, with its first search running. */
    private MainActivity launchAndSearch() throws InterruptedException {
        MainActivity main = launch();
        // discoveryIdle turns false once a search is running.
        system.waitUntil("the search", 5000, () -> !main.findServerFragment.discoveryIdle);
        return main;
    }

    private String screen() {
        // With no activity on screen this gives "", so text checks fail instead of throwing.
        return system.current() == null ? "" : AndroidSystem.screenTexts(system.current());
    }

    private String str(int id, Object... args) {
        return system.app.getString(id, args);
    }

    private int color(int id) {
        return system.app.getResources().getColor(id);
    }

    private void waitFor(String text, long ms) throws InterruptedException {
        // The expected text, quoted, names the condition in the timeout message.
        system.waitUntil('"' + text + '"', ms, () -> screen().contains(text));
    }

    private NotificationManager nm() {
        return (NotificationManager) system.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification(int id) {
        // Null when no notification with this id has been posted.
        return shadowOf(nm()).getNotification(id);
    }

    /** The clickable row of the server in the found-servers list, if shown. */
    private View row(MainActivity main) {
        // Only rendered, visible rows are scanned, so a row that exists in the adapter but is not
        // laid out yet gives null.
        ListView list = main.findViewById(R.id.serversList).findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // The row's inner root view is returned because it is the view that takes the click.
            if (item.isShown() && "Desktop".equals(((TextView) item.findViewById(R.id.txtView)).getText().toString()))
                return item.findViewById(R.id.root);
        }
        return null;
    }

    private void addByIp(MainActivity main, String ip) {
        // The floating button opens the add-server dialog, which is then the latest dialog.
        main.findViewById(R.id.fabButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.addServerIpEditText)).setText(ip);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the add request starts before the caller waits.
        system.idle();
    }

    private EditText pinField(MainActivity main) {
        return main.findViewById(R.id.pin_sliding_panel).findViewById(R.id.clientPinText);
    }

    /** Submits the PIN; returns whether the app sent it to the server. */
    private boolean submitPin(MainActivity main, String pin) {
        pinField(main).setText(pin);
        main.findViewById(R.id.pin_sliding_panel).findViewById(R.id.clientAuthSubmitBtn).performClick();
        // Sending the PIN starts a service; peeking, before idle runs that service, shows whether
        // it was started, without consuming it.
        boolean sent = shadowOf(system.app).peekNextStartedService() != null;
        system.idle();
        return sent;
    }

    private void enterPin(MainActivity main, String pin) {
        // Fails the test when the app did not send the PIN.
        assertTrue(submitPin(main, pin));
    }

    /** Pairs through the add-by-IP dialog and the PIN screen, and closes the settings of the first launch. */
    private MainActivity pairByIp() throws Exception {
        MainActivity main = launchAndSearch();
        addByIp(main, Settings.getSearchedServerIp(main));
        waitFor(str(R.string.dt_enter_pin_for__Format, "Desktop"), 10000);
        enterPin(main, PIN);
        // The first pairing always shows the settings, which Back closes to reach the main screen.
        system.waitUntil("the settings of the first launch", 10000, () -> system.current() instanceof PreferencesActivity);
        system.back();
        waitFor(str(R.string.sync_now), 10000);
        return main;
    }

    /** Backs out of every screen, at a user's pace (the screens' animations end first). */
    private void leave() throws InterruptedException {
        // Back is then pressed until no activity remains.
        system.runFor(600);
        while (system.current() != null) system.back();
    }

    /** Leaves the app with Back and starts it again; returns the dialog its main screen shows. */
    private AlertDialog relaunchToDialog() throws InterruptedException {
        // Remembered so that a dialog left over from before is not taken for the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        leave();
        launch();
        system.waitUntil("a dialog", 8000, () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the overflow menu with its button and picks the item at the given position. */
    private void menu(MainActivity main, int position) {
        // The button with id turi24 opens a popup whose content view is the ListView of items.
        main.findViewById(R.id.turi24).performClick();
        ListView items = (ListView) shadowOf(system.app).getLatestPopupWindow().getContentView();
        // The position serves as both the position and the id of the click.
        items.performItemClick(null, position, position);
        system.idle();
    }
}
