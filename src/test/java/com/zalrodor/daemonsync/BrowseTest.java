/*
 * Checks browsing, previewing and downloading against a DesktopServer serving a temporary folder.
 * serve() fills that folder per owner and starts the server. Each test then calls browse(), which
 * stores and pairs the server through AuthorizationService, launches MainActivity and taps Browse.
 * Helpers read the grid adapters, thumbnail colours, pager pages, notifications and downloaded
 * files. Every test image is one solid colour, so the middle pixel tells which picture a view
 * shows. stop() waits for the app's request queue to empty before closing the server.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.PreferencesActivity;
import com.zalrodor.daemonsync.activities.ShowFullServerFileActivity;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.fragments.BrowseServerGridFragment;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import desktopserver.DesktopServer;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Browsing, previewing and downloading the server's files, from the Browse button of the app's main
 * screen, against the replacement server with files the test puts in its folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
    /**
     * Each tab's layout id is also the id under which that tab's grid fragment is found in grid().
     */
    static final int PHOTOS = R.id.tab_one_layout, VIDEOS = R.id.tab_two_layout, FILES = R.id.tab_three_layout;
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AndroidSystem system;
    DesktopServer server;
    File folder;
    /**
     * mac is the device id, which names this device's owner folder on the server; me is the device
     * name the drawer shows as a section.
     */
    String mac, me;
    BrowseServerFilesActivity browse;

    /** The server's folder: photos, a video and a text file of this device, and a photo of a paired tablet. */
    @Before
    public void serve() throws Exception {
        system = new AndroidSystem().wifiConnected();
        folder = tmp.newFolder("desktop");
        // Files under "@" plus this id are the ones the server attributes to this device.
        mac = Settings.getDeviceId(system.app);
        me = Settings.getDeviceName(system.app);
        put(mac, "/Camera Uploads/a.jpg", jpeg(640, 480, Color.RED));
        put(mac, "/Camera Uploads/b.jpg", jpeg(200, 200, Color.GREEN));
        put(mac, "/Movies/v.mp4", random(5000));
        put(mac, "/docs/n.txt", "notes".getBytes());
        put("tab-1", "/Pictures/t.jpg", jpeg(300, 200, Color.BLUE));
        // The owner starts with ".", so put() stores it without "@", giving
        // folder/.syncserver/devices.properties.
        put(".syncserver", "/devices.properties", "tab-1=1 2 0 0 Tab\n".getBytes()); // the server's record of a paired tablet
        server = new DesktopServer(folder, "Desktop", "1234", DesktopServer.DEFAULT_PORT).start();
    }

    /** The app's request queue outlives a test: it drains against this server before the server goes. */
    @After
    public void stop() throws Exception {
        // The queue is a singleton shared by all tests, so requests left in it would otherwise run
        // against a closed server; this allows up to 40 s.
        system.waitUntil("the requests to drain", 40000, () -> RequestsManager.getInstance().GetQueue().getSize() == 0);
        server.close();
    }

    File put(String owner, String path, byte[] bytes) throws Exception {
        // Owners become "@" folders unless they start with ".": put("tab-1", "/Pictures/t.jpg",
        // ...) writes folder/@tab-1/Pictures/t.jpg.
        File f = new File(folder, (owner.startsWith(".") ? "" : "@") + owner + path);
        // Creates the nested path folders, such as "@<mac>/Camera Uploads", before writing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * One solid colour, so any pixel still identifies the image after JPEG encoding and scaling.
     */
    static byte[] jpeg(int w, int h, Color color) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        // Seeded with the length, so equal lengths always give equal bytes and different lengths
        // give unrelated bytes.
        new Random(n).nextBytes(b);
        return b;
    }

    /** Pairs the app with the server by its PIN, starts it and taps Browse on the main screen. */
    void browse() throws Exception {
        DiscoveredServer stored = new DiscoveredServer("{S}", "127.0.0.1", DesktopServer.DEFAULT_PORT, "Desktop", AndroidSystem.SSID, AndroidSystem.BSSID);
        new SQLiteController(system.app).addDiscoveredServer(stored);
        // A one-element array so the receiver can write the result; -1 means no answer yet.
        int[] paired = {-1};
        system.app.startService(new Intent(system.app, AuthorizationService.class).putExtra("server", stored).putExtra("pin", "1234")
                .putExtra("screenWidth", 320).putExtra("screenHeight", 470).putExtra("receiver", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int code, Bundle data) {
                        paired[0] = code;
                    }
                }));
        // Only result code 0 ends the wait; any other code leaves it waiting until the 10 s
        // timeout.
        system.waitUntil("pairing", 10000, () -> paired[0] == 0);
        MainActivity main = system.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The null check comes first because the button exists only once the layout is inflated.
        system.waitUntil("the main screen", 30000, () -> main.findViewById(R.id.btnBrowse) != null && main.findViewById(R.id.btnBrowse).isShown());
        if (system.current() instanceof PreferencesActivity) system.back(); // shown on the first start
        tapBrowse();
    }

    void tapBrowse() throws Exception {
        system.current().findViewById(R.id.btnBrowse).performClick();
        system.waitUntil("the browse screen", 5000, () -> system.current() instanceof BrowseServerFilesActivity);
        browse = (BrowseServerFilesActivity) system.current();
    }

    void browseAndWaitForThumbnails() throws Exception {
        browse();
        waitForThumbnails();
    }

    void waitForThumbnails() throws Exception {
        // All three photos must show their colours at once. color() gives 0 until a bitmap is
        // there, and 0 is never near: for red it scores |0-255| = 255.
        system.waitUntil("the thumbnails", 20000, () -> near(color(PHOTOS, "/Camera Uploads/a.jpg"), Color.RED)
                && near(color(PHOTOS, "/Camera Uploads/b.jpg"), Color.GREEN) && near(color(PHOTOS, "/Pictures/t.jpg"), Color.BLUE));
    }

    BrowseServerGridFragment grid(int tab) {
        // The tab grids are child fragments of the activity's main fragment, found by their tab
        // layout ids.
        return (BrowseServerGridFragment) BrowseServerFilesActivity.getMainFragment(browse).getChildFragmentManager().findFragmentById(tab);
    }

    List<String> paths(int tab) {
        List<String> paths = new ArrayList<>();
        // Adapter order is grid order, so indexes in this list are the grid positions used by
        // cell(), open() and downloadSelected().
        for (Object f : grid(tab).GetAdapter().getServerPreviewFiles()) paths.add(((ServerPreviewFile) f).getRelativePath());
        return paths;
    }

    /** The grid cell that shows the file, or null. */
    View cell(int tab, String path) {
        return grid(tab).GetAdapter().getViewAtPosition(paths(tab).indexOf(path));
    }

    /** The colour in the middle of the picture the view shows (opaque RGB), or 0. */
    static int color(View view) {
        // Returns 0 while there is no cell, or while the image holds something other than a
        // bitmap.
        if (view == null || !(((ImageView) view).getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // Setting the alpha byte makes the colour opaque, so alpha never affects a comparison.
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xff000000;
    }

    int color(int tab, String path) {
        View cell = cell(tab, path);
        return cell == null ? 0 : color(cell.findViewById(R.id.server_browse_grid_item_thumbnail));
    }

    /** Whether the colour is about that of the picture (JPEG shifts it a little). */
    static boolean near(int rgb, Color c) {
        // Sums the per-channel distances: 0xFFFA0504 against red scores 5+5+4 = 14 and passes,
        // while green against red scores 510 and fails.
        return Math.abs((rgb >> 16 & 255) - c.getRed()) + Math.abs((rgb >> 8 & 255) - c.getGreen()) + Math.abs((rgb & 255) - c.getBlue()) < 60;
    }

    boolean shows(int tab, String path, int mark) {
        // mark is the id of a marker view inside the cell, either is_new or is_on_device.
        return cell(tab, path).findViewById(mark).getVisibility() == View.VISIBLE;
    }

    /** The user's tap on a text on screen (drawer rows included): the first clickable view holding it. */
    void tap(Activity activity, String text) {
        // find() returns null when the text is not on screen, so the text must be shown. The loop
        // then climbs to the first clickable ancestor, for example the drawer row around a section
        // title.
        View v = find(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        // Lets the work the click queued on the main looper run before the caller checks the
        // result.
        system.idle();
    }

    static View find(View v, String text) {
        // Depth-first and in child order; only a whole, exact text matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    ShowFullServerFileActivity open(int tab, String path) throws Exception {
        GridView gridView = BrowseServerGridFragment.gridViewOf(grid(tab));
        int position = paths(tab).indexOf(path);
        // Clicks the cell with its position, as a user's tap on it would.
        gridView.performItemClick(cell(tab, path), position, 0);
        system.waitUntil("the preview", 5000, () -> system.current() instanceof ShowFullServerFileActivity);
        return (ShowFullServerFileActivity) system.current();
    }

    /** The pager's page that shows the file. */
    View page(Activity preview, String path) throws Exception {
        // Waits until the pager has built a page showing the path. It then climbs to that view's
        // direct child of the pager, which is the whole page.
        system.waitUntil("the page of " + path, 10000, () -> find(preview.findViewById(R.id.viewPager), path) != null);
        View v = find(preview.findViewById(R.id.viewPager), path);
        while (v.getParent() != preview.findViewById(R.id.viewPager)) v = (View) v.getParent();
        return v;
    }

    /** Long press on the first file, taps on the others, then the action bar's Download. */
    void downloadSelected(int tab, String... paths) {
        BrowseServerGridFragment grid = grid(tab);
        GridView gridView = BrowseServerGridFragment.gridViewOf(grid);
        // Checking an item on a multi-choice-modal grid starts its action mode, as a long press
        // does. Later item clicks then add to the selection, and grid.actionMode is set for the
        // call below.
        gridView.setItemChecked(paths(tab).indexOf(paths[0]), true);
        for (int i = 1; i < paths.length; i++) gridView.performItemClick(cell(tab, paths[i]), paths(tab).indexOf(paths[i]), 0);
        // Calls the fragment's action-mode callback directly with the Download item from its menu.
        grid.onActionItemClicked(grid.actionMode, grid.actionMode.getMenu().findItem(R.id.menu_download));
        system.idle();
    }

    File downloaded(String path) {
        // The owner is not part of the local path: "/docs/r.bin" is saved under external storage
        // as "DAEMON Sync Files/docs/r.bin".
        return new File(Environment.getExternalStorageDirectory(), "DAEMON Sync Files" + path);
    }

    void waitForDownload(String owner, String path) throws Exception {
        // Compares with the server's bytes, so a file that is still being written does not count
        // as downloaded.
        byte[] original = Files.readAllBytes(new File(folder, "@" + owner + path).toPath());
        system.waitUntil(path + " downloaded whole", 20000, () -> {
            try {
                return downloaded(path).exists() && Arrays.equals(original, Files.readAllBytes(downloaded(path).toPath()));
            } catch (Exception e) {
                // A file being replaced or not yet readable counts as not done, and the wait keeps
                // polling.
                return false;
            }
        });
    }

    Notification notification() {
        // Reads what was last posted under id 3, or null when nothing was.
        return shadowOf((NotificationManager) system.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3);
    }

    void waitForNotification(String text) throws Exception {
        // The same id carries different texts over time, so the wait is for this exact text.
        system.waitUntil("the notification " + text, 10000, () -> notification() != null && text.equals(notification().extras.getString(Notification.EXTRA_TEXT)));
    }

    /** The download progress (percent) the app reports to its screen, as it comes. */
    List<Integer> progress() {
        // The list fills as broadcasts arrive, with -1 when one has no progress extra. Call this
        // before the download starts so early updates are not missed.
        List<Integer> progress = new ArrayList<>();
        system.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter(BrowseServerFilesActivity.UPDATE_DOWNLOAD_PROGRESS_ACTION));
        return progress;
    }

    void pullToRefresh(int tab) throws Exception {
        ((SwipeRefreshLayout.OnRefreshListener) grid(tab)).onRefresh();
        system.runFor(1500);
    }

    @Test
    public void browseListsTheDevicesAndShowsTheServersFilesWithThumbnailsAndMarks() throws Exception {
        browseAndWaitForThumbnails();
        List<String> sections = new ArrayList<>();
        for (MaterialSection s : browse.getSectionList()) sections.add(s.getTitle());
        // Compared as sets, so the drawer order does not matter. "Tab" comes from the server's
        // devices record, and me from this device.
        assertEquals(new HashSet<>(Arrays.asList("All devices", "Tab", me)), new HashSet<>(sections));
        assertEquals(R.drawable.drawer_tablet_icon, iconOf("Tab"));
        assertEquals(R.drawable.drawer_phone_icon, iconOf(me));
        assertNotNull(find(browse.getWindow().getDecorView(), "Settings"));
        assertEquals("All devices", browse.getSupportActionBar().getTitle());

        assertEquals(new HashSet<>(Arrays.asList("/Camera Uploads/a.jpg", "/Camera Uploads/b.jpg", "/Pictures/t.jpg")), new HashSet<>(paths(PHOTOS)));
        // Thumbnails are cached in the external cache directory with the server path kept and
        // "_thumbnail.jpg" appended.
        assertTrue(new File(system.app.getExternalCacheDir(), "1/Camera Uploads/a.jpg_thumbnail.jpg").exists());
        Bitmap videoIcon = BitmapFactory.decodeResource(browse.getResources(), R.drawable.ic_video);
        ImageView video = cell(VIDEOS, "/Movies/v.mp4").findViewById(R.id.server_browse_grid_item_thumbnail);
        // v.mp4 is random bytes, so the icon resource must be shown in its cell.
        assertTrue("the server has no thumbnail of the video: default icon", ((BitmapDrawable) video.getDrawable()).getBitmap().sameAs(videoIcon));
        assertEquals(Arrays.asList("/docs/n.txt"), paths(FILES));
        // Nothing has been downloaded yet, so the file shows as new and not on the device.
        assertTrue(shows(PHOTOS, "/Camera Uploads/a.jpg", R.id.server_browse_grid_item_is_new));
        assertFalse(shows(PHOTOS, "/Camera Uploads/a.jpg", R.id.server_browse_grid_item_is_on_device));
    }

    @Test
    public void previewPagesThroughTheTabsFilesWithTheDisplaySizeImageAndItsInfo() throws Exception {
        // Together with n.txt, the Files tab holds 452 files.
        for (int i = 0; i < 451; i++) put(mac, "/many/f" + i + ".txt", ("file " + i).getBytes());
        browseAndWaitForThumbnails();
        ShowFullServerFileActivity preview = open(PHOTOS, "/Camera Uploads/a.jpg");
        View page = page(preview, "/Camera Uploads/a.jpg");
        assertEquals(paths(PHOTOS).indexOf("/Camera Uploads/a.jpg"), ((ViewPager) preview.findViewById(R.id.viewPager)).getCurrentItem());
        ImageView image = page.findViewById(R.id.ivDisplayImage);
        system.waitUntil("the display-size image", 10000, () -> near(color(image), Color.RED));
        // A width under the original 640 shows that the preview loaded a scaled image, not the
        // full file.
        assertTrue("scaled to the display", ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() < 640);
        assertEquals("Photos", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());

        // The info panel stays hidden until the image is tapped.
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.bottomPanel).getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottomPanel).getVisibility());
        File original = new File(folder, "@" + mac + "/Camera Uploads/a.jpg");
        // The size must match the app's own formatter applied to the server file's length.
        assertEquals(Utils.HumanReadableByteCount(original.length(), false), text(page, R.id.tvFileSize));
        assertEquals("Shared by: " + me, text(page, R.id.tvOwnerNameBottom));
        assertEquals("/Camera Uploads/a.jpg", text(page, R.id.tvFileNameBottom));
        // Only the date part is checked; text after it, such as a time, may follow.
        assertTrue(text(page, R.id.tvFileDateBottom).startsWith("Modified: " + DateFormat.getDateFormat(preview).format(new Date(original.lastModified()))));

        // The pager's positions follow the tab's grid order, so the grid index selects the same
        // file.
        int other = paths(PHOTOS).indexOf("/Pictures/t.jpg");
        ((ViewPager) preview.findViewById(R.id.viewPager)).setCurrentItem(other);
        ImageView next = page(preview, "/Pictures/t.jpg").findViewById(R.id.ivDisplayImage);
        system.waitUntil("the next file's image", 10000, () -> near(color(next), Color.BLUE));
        page.findViewById(R.id.goBack).performClick();
        system.waitUntil("back to the grid", 5000, () -> system.current() == browse);

        // over 450 files in a tab: the list goes to the preview through a file
        assertEquals(452, paths(FILES).size());
        ((TabHost) browse.findViewById(R.id.tabHost)).setCurrentTabByTag("all_files");
        preview = open(FILES, "/many/f7.txt");
        ViewPager pager = preview.findViewById(R.id.viewPager);
        system.waitUntil("the pager", 10000, () -> pager.getAdapter() != null);
        // All 452 files reach the pager, not only those near the opened one.
        assertEquals(452, pager.getAdapter().getCount());
        assertEquals(paths(FILES).indexOf("/many/f7.txt"), pager.getCurrentItem());
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        // The next page is whichever file the grid lists after f7.txt.
        assertEquals("Files", text(page(preview, paths(FILES).get(pager.getCurrentItem())), R.id.tvTitle));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsStoreFilesWholeFromThePreviewAndFromASelectionInTheGrid() throws Exception {
        // A zero-byte file, downloaded later to check the empty case.
        put(mac, "/docs/e.txt", new byte[0]);
        browseAndWaitForThumbnails();
        ShowFullServerFileActivity preview = open(PHOTOS, "/Camera Uploads/a.jpg");
        page(preview, "/Camera Uploads/a.jpg").findViewById(R.id.btnDownload).performClick();
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        waitForDownload(mac, "/Camera Uploads/a.jpg");
        // The lambda dereferences notification() directly, so the finished notification must
        // already be posted when the wait starts.
        system.waitUntil("the finished notification", 5000, () -> "Download complete".equals(notification().extras.getString(Notification.EXTRA_TITLE)));
        system.waitUntil("the preview's saved toast", 5000, () -> "File saved".equals(ShadowToast.getTextOfLatestToast()));
        system.back();

        // Registered before the selection so that the first broadcasts are caught.
        List<Integer> progress = progress();
        downloadSelected(PHOTOS, "/Camera Uploads/b.jpg", "/Pictures/t.jpg");
        View progressBar = BrowseServerFilesActivity.getProgressFragment(browse).getView();
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        waitForDownload(mac, "/Camera Uploads/b.jpg");
        waitForDownload("tab-1", "/Pictures/t.jpg");
        // The bar must hide only after a 100 has come.
        system.waitUntil("the progress bar done", 5000, () -> progress.contains(100) && progressBar.getVisibility() != View.VISIBLE);
        downloadSelected(FILES, "/docs/e.txt"); // an empty file
        waitForDownload(mac, "/docs/e.txt");

        pullToRefresh(PHOTOS);
        // After the refresh the grid is rebuilt, so the wait needs all three files listed and
        // t.jpg's cell present.
        system.waitUntil("the refreshed grid", 10000, () -> paths(PHOTOS).size() == 3 && cell(PHOTOS, "/Pictures/t.jpg") != null);
        for (String path : paths(PHOTOS)) {
            // All three photos are now local: a.jpg from the preview, b.jpg and t.jpg from the
            // selection.
            assertTrue(path, shows(PHOTOS, path, R.id.server_browse_grid_item_is_on_device));
            assertFalse(path, shows(PHOTOS, path, R.id.server_browse_grid_item_is_new));
        }
    }

    @Test
    public void theDrawerFiltersTheFilesByDeviceAndOpensTheSettings() throws Exception {
        browseAndWaitForThumbnails();
        // The tablet's section holds only t.jpg, so the Videos tab is empty and shows its empty
        // view.
        tap(browse, "Tab");
        assertEquals("Tab", browse.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("/Pictures/t.jpg"), paths(PHOTOS));
        assertEquals(Arrays.asList(), paths(VIDEOS));
        assertEquals(View.VISIBLE, BrowseServerGridFragment.gridViewOf(grid(VIDEOS)).getEmptyView().getVisibility());
        assertNotNull(find(BrowseServerGridFragment.gridViewOf(grid(VIDEOS)).getEmptyView(), "No files of this type on the server."));

        tap(browse, me);
        assertEquals(new HashSet<>(Arrays.asList("/Camera Uploads/a.jpg", "/Camera Uploads/b.jpg")), new HashSet<>(paths(PHOTOS)));
        assertEquals(Arrays.asList("/Movies/v.mp4"), paths(VIDEOS));

        tap(browse, "All devices");
        assertEquals(3, paths(PHOTOS).size());
        assertEquals("All devices", browse.getSupportActionBar().getTitle());

        tap(browse, "Settings");
        system.waitUntil("the settings", 5000, () -> system.current() instanceof PreferencesActivity);
    }

    @Test
    public void eachTabShowsItsFileTypesAndNamesThePreview() throws Exception {
        put(mac, "/Pictures/Screenshots/s.png", jpeg(100, 100, Color.GRAY));
        browseAndWaitForThumbnails();
        assertEquals(new HashSet<>(Arrays.asList("/Camera Uploads/a.jpg", "/Camera Uploads/b.jpg", "/Pictures/t.jpg", "/Pictures/Screenshots/s.png")),
                new HashSet<>(paths(PHOTOS)));
        assertEquals(Arrays.asList("/Movies/v.mp4"), paths(VIDEOS));
        assertEquals(Arrays.asList("/docs/n.txt"), paths(FILES));

        ((TabHost) browse.findViewById(R.id.tabHost)).setCurrentTabByTag("video");
        View page = page(open(VIDEOS, "/Movies/v.mp4"), "/Movies/v.mp4");
        assertEquals("Videos", text(page, R.id.tvTitle));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivPlayIcon).getVisibility());
        system.back();
        ((TabHost) browse.findViewById(R.id.tabHost)).setCurrentTabByTag("all_files");
        assertEquals("Files", text(page(open(FILES, "/docs/n.txt"), "/docs/n.txt"), R.id.tvTitle));
    }

    @Test
    public void aCachedThumbnailIsUsedWhileItsDateMatchesTheServersFile() throws Exception {
        browseAndWaitForThumbnails();
        File cachedT = new File(system.app.getExternalCacheDir(), "1/Pictures/t.jpg_thumbnail.jpg");
        long date = cachedT.lastModified();
        // Overwrites the cached thumbnail with yellow while keeping its date, so a yellow cell
        // shows the cache was used.
        Files.write(cachedT.toPath(), jpeg(50, 50, Color.YELLOW)); // marks the cached copy of a file that stays
        cachedT.setLastModified(date);
        File a = put(mac, "/Camera Uploads/a.jpg", jpeg(640, 480, Color.MAGENTA));
        // One minute newer on the server, so a.jpg's cached thumbnail no longer matches and must
        // be fetched again.
        a.setLastModified(a.lastModified() + 60000);

        pullToRefresh(PHOTOS);
        system.waitUntil("the changed file's new thumbnail", 10000, () -> near(color(PHOTOS, "/Camera Uploads/a.jpg"), Color.MAGENTA));
        system.waitUntil("the cached thumbnail", 10000, () -> near(color(PHOTOS, "/Pictures/t.jpg"), Color.YELLOW));
    }

    @Test
    public void aCutOffDownloadResumesFromThePartOnTheDeviceAndAWrongPartIsCaughtByTheHash() throws Exception {
        // r is 300000 bytes and w is 200000; their different seeds make their contents unrelated.
        byte[] r = random(300000), w = random(200000);
        put(mac, "/docs/r.bin", r);
        put(mac, "/docs/w.bin", w);
        browseAndWaitForThumbnails();
        File temp = new File(system.app.getExternalCacheDir(), "temp");
        temp.mkdirs();
        // A true prefix of r: 120000 bytes are present and 180000 are still missing.
        Files.write(new File(temp, "r.bin").toPath(), Arrays.copyOf(r, 120000));
        // Seed 70000 differs from w's seed 200000, so this part does not match w's start and must
        // be rejected, yet w still ends up whole.
        Files.write(new File(temp, "w.bin").toPath(), random(70000));
        List<Integer> progress = progress();

        downloadSelected(FILES, "/docs/r.bin");
        waitForDownload(mac, "/docs/r.bin");
        // Gives the last progress broadcasts time to arrive before the maximum is read.
        system.runFor(500);
        assertEquals("only the missing bytes came", 100, (int) progress.stream().max(Integer::compare).get());

        downloadSelected(FILES, "/docs/w.bin");
        waitForDownload(mac, "/docs/w.bin");

        // a part that is already whole replaces the older copy; a file of the same name elsewhere stays
        Files.write(new File(temp, "r.bin").toPath(), r);
        Files.write(downloaded("/docs/r.bin").toPath(), random(1000));
        Files.write(downloaded("/r.bin").toPath(), random(1000));
        downloadSelected(FILES, "/docs/r.bin");
        waitForDownload(mac, "/docs/r.bin");
        assertTrue(downloaded("/r.bin").exists());
    }

    @Test
    public void aDownloadAskedForWithoutWifiStartsNoDownloadNotification() throws Exception {
        browseAndWaitForThumbnails();
        // With no connection info the device reports no Wi-Fi.
        shadowOf((WifiManager) system.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(null);
        downloadSelected(PHOTOS, "/Camera Uploads/b.jpg");
        system.runFor(1000);
        Notification shown = notification();
        // Passes when nothing is shown, or when the notification's title does not start with
        // "Downloading".
        assertFalse("a download shown as going on", shown != null && shown.extras.getString(Notification.EXTRA_TITLE).startsWith("Downloading"));
    }

    @Test
    public void theGridAndThePreviewLeaveNoCachedFileOpen() throws Exception {
        browseAndWaitForThumbnails();
        ImageView image = page(open(PHOTOS, "/Camera Uploads/a.jpg"), "/Camera Uploads/a.jpg").findViewById(R.id.ivDisplayImage);
        system.waitUntil("the display-size image", 10000, () -> near(color(image), Color.RED));
        List<Path> open = new ArrayList<>();
        // Linux lists the process's open descriptors here, each a symbolic link to the file it
        // holds open.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    Path file = Files.readSymbolicLink(fd);
                    // Canonical path, so cache files reached through a symbolic link still match.
                    if (file.startsWith(system.app.getExternalCacheDir().getCanonicalPath())) open.add(file);
                } catch (IOException gone) {
                    // closed meanwhile
                }
            }
        }
        assertEquals(Arrays.asList(), open);
    }

    @Test
    public void errorsAndACancelShowAsTextsToastsAndNotifications() throws Exception {
        // Large enough that the download is still running when cancel is tapped.
        put(mac, "/docs/big.bin", random(60_000_000));
        server.browseProhibited = true;
        browse();
        String prohibited = "The server does not allow browsing its files.";
        system.waitUntil("the browse-prohibited text", 10000, () -> find(browse.getWindow().getDecorView(), prohibited) != null);
        // The refusal appears three ways: as text on the screen, as a toast and as a notification.
        assertEquals(prohibited, ShadowToast.getTextOfLatestToast());
        waitForNotification(prohibited);

        server.browseProhibited = false;
        system.back();
        tapBrowse();
        waitForThumbnails();
        List<Integer> progress = progress();
        downloadSelected(FILES, "/docs/big.bin");
        // The cancel is tapped only once some bytes have arrived.
        system.waitUntil("the download's progress", 20000, () -> progress.stream().anyMatch(p -> p > 0));
        BrowseServerFilesActivity.getProgressFragment(browse).getView().findViewById(R.id.btnCancel).performClick();
        system.runFor(1000);
        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        waitForNotification("Download cancelled");
        system.back();
        tapBrowse(); // nothing of the cancelled download is taken up again
        waitForThumbnails();
        // Allows 3 s for any resumed transfer to write the file.
        system.runFor(3000);
        assertFalse(downloaded("/docs/big.bin").exists());

        // With the server closed, the next download must fail and leave no file behind.
        server.close();
        downloadSelected(PHOTOS, "/Camera Uploads/b.jpg");
        waitForNotification("The server does not respond.");
        assertEquals("Download failed", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The server does not respond.", ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded("/Camera Uploads/b.jpg").exists());
    }

    int iconOf(String section) {
        // The row is the text's parent, and its first child is the icon; the shadow gives the
        // resource id the drawable was created from.
        View row = (View) find(browse.getWindow().getDecorView(), section).getParent();
        return shadowOf(((ImageView) ((ViewGroup) row).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }
}
