/*
 * Builds a navigation drawer with an "all devices" section, one section per device reported by
 * BrowseServerService and a settings section, and shows the server's files in three grid tabs
 * (photo, video, other) inside one shared main fragment. init asks the service for the device list
 * and thumbnails and registers BrowseServerReceiver for the actions declared below; the receiver
 * reaches the activity's private state through the static accessors. Device entries arrive in
 * UpdateFilterNames, and distributeFiles groups the stored file list per device by owner MAC.
 * switchDevice clears the grids and then either refills them from a section's cached items or,
 * while a refresh is running, asks the service again. The idle flag ties Refresh and switchDevice
 * together.
 */
package com.zalrodor.daemonsync.activities;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrodor.daemonsync.BrowseServerService;
import com.zalrodor.daemonsync.FileManager;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.RequestsManager;
import com.zalrodor.daemonsync.ServerCommunicator;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.fragments.BrowseServerGridFilesFragment;
import com.zalrodor.daemonsync.fragments.BrowseServerGridFragment;
import com.zalrodor.daemonsync.fragments.BrowseServerGridPhotoFragment;
import com.zalrodor.daemonsync.fragments.BrowseServerGridVideoFragment;
import com.zalrodor.daemonsync.fragments.BrowseServerMainFragment;
import com.zalrodor.daemonsync.fragments.ProgressFragment;
import com.zalrodor.daemonsync.models.DeviceInfo;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;
import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BrowseServerReceiver;
import unnamed.DrawerSectionListener;
import unnamed.PreferencesSectionListener;
import unnamed.SectionClickListener;
import unnamed.SectionEntry;

public class BrowseServerFilesActivity  extends MaterialNavigationDrawer {

    /**
     * Grid tab the user last opened; ShowFullFile passes it on as the "selectedTab" extra.
     */
    public enum GridTab{
        PHOTO,
        VIDEO,
        OTHER
    }

    /**
     * Action names that the intent filter in init listens for; any action not in that filter never
     * reaches BrowseServerReceiver.
     */
    public static final String REFRESH_FINISHED_ACTION = "refreshFinishedAction";
    public static final String UPDATE_DEVICES_ACTIVITY_ACTION = "browseServerFilesActivityAction";
    public static final String UPDATE_THUMBNAIL_ACTIVITY_ACTION = "updateThumbnailAction";
    public static final String UPDATE_DOWNLOAD_PROGRESS_ACTION = "updateDownloadProgressAction";
    public static final String CREATE_GRID_ACTION = "createGridAction";
    public static final String ERROR_ACTION = "errorAction";

    public static final String CREATE_GRID_FROM_FILE_ACTION = "createGridFromFileAction";
    private BrowseServerMainFragment mainFragment;
    private BroadcastReceiver filterReceiver;
    /**
     * Drawer entries in order: the all-devices entry is added first in init, then one entry per
     * device whose sectionTag is the device MAC.
     */
    private ArrayList<SectionEntry> deviceSections;

    /**
     * Latest file list stored through setShownFiles; UpdateFilterNames reuses it when the device
     * list arrives after the files.
     */
    private ArrayList<ServerPreviewFile> shownFiles = new ArrayList<ServerPreviewFile>();

    /**
     * Position in the drawer's section list of the last selected device section, reselected in
     * onResume.
     */
    private int currentSectionIndex;
    private SectionEntry selectedSection;
    private SectionEntry allDevicesSection;
    private MaterialSection bottomSection;
    private GridTab lastTab = GridTab.PHOTO; //Initial tab

    /**
     * True while no refresh is running; Refresh sets it false and setIdle sets it back to true.
     */
    private boolean idle = true;

    /**
     * Set through SetGuiProgress; CancelDownload and DownloadSelectedFiles call it without a null
     * check, so it must be set before either runs.
     */
    private ProgressFragment progressFragment;

    public void SetLastOpenedTab(GridTab tab){
        lastTab = tab;
    }

    /**
     * mainFragment is created before any section because every device section targets that same
     * fragment, and switching devices only refills its grids.
     */
    @Override
    public void init(Bundle savedInstanceState) {

        // Two separate service starts, each carrying a single request flag, one for the device
        // list and one for thumbnails.
        Intent getDeviceListIntent = new Intent(this, BrowseServerService.class);
        getDeviceListIntent.putExtra("getDevice", true);
        startService(getDeviceListIntent);

        Intent getThumbnailsIntent = new Intent(this, BrowseServerService.class);
        getThumbnailsIntent.putExtra("getThumbnails", true);
        startService(getThumbnailsIntent);

        mainFragment = new BrowseServerMainFragment();

        IntentFilter actionsIntentFilter = new IntentFilter();
        actionsIntentFilter.addAction(UPDATE_DEVICES_ACTIVITY_ACTION);
        actionsIntentFilter.addAction(UPDATE_THUMBNAIL_ACTIVITY_ACTION);
        actionsIntentFilter.addAction(REFRESH_FINISHED_ACTION);
        actionsIntentFilter.addAction(UPDATE_DOWNLOAD_PROGRESS_ACTION);
        actionsIntentFilter.addAction(CREATE_GRID_ACTION);
        actionsIntentFilter.addAction(CREATE_GRID_FROM_FILE_ACTION);
        actionsIntentFilter.addAction(ERROR_ACTION);

        // Registered here and unregistered in onDestroy, so it lives as long as the activity does.
        filterReceiver = new BrowseServerReceiver(this);
        registerReceiver(filterReceiver, actionsIntentFilter);

        deviceSections = new ArrayList<SectionEntry>();

        final MaterialSection allDevicesMaterialSection = newSection(getResources().getString(R.string.drawer_section_all_devices), R.drawable.drawer_all_devices_icon, mainFragment);

        // The all-devices entry gets an empty tag, a normal icon and a pressed icon.
        allDevicesSection = new SectionEntry(this,
                allDevicesMaterialSection,
                "",
                getResources().getDrawable(R.drawable.drawer_all_devices_icon),
                getResources().getDrawable(R.drawable.drawer_all_devices_icon_pressed));

        // Defaults the selection to all devices, so Refresh and onResume have a section to use
        // before the user picks one.
        selectedSection = allDevicesSection;

        allDevicesMaterialSection.setOnClickListener(new DrawerSectionListener(this));

        deviceSections.add(allDevicesSection);

        allDevicesSection.section.setTarget(mainFragment);
        addSection(allDevicesSection.section);

        LayoutInflater inflater = LayoutInflater.from(this);
        View myView = inflater.inflate(R.layout.drawer_header, null);

        setDrawerHeaderCustom(myView);
        addDivisor();

        getToolbar().setTitleTextColor(getResources().getColor(R.color.white));
        getToolbar().setSubtitleTextColor(getResources().getColor(R.color.white));

        // Settings lives in the bottom area with its own listener; switchDevice compares against
        // it so that settings is never stored as the selected device.
        bottomSection = newSection(getResources().getString(R.string.drawer_section_settings),
                getResources().getDrawable(R.drawable.ic_settings_black_36dp),
                new PreferencesSectionListener(this));
        addBottomSection(bottomSection);

        addMultiPaneSupport();
        allowArrowAnimation();
        disableLearningPattern();

    }

    /**
     * Reselects first the stored entry's section and then the section at the stored index, so the
     * drawer highlight matches what the grids show after returning.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (selectedSection != null && selectedSection.section != null)
            selectedSection.section.select();

        if (getSectionAtCurrentPosition(currentSectionIndex) != null)
            getSectionAtCurrentPosition(currentSectionIndex).select();

    }

    /**
     * Broadcasts the exit intent to the service, drops queued thumbnails and unregisters the
     * receiver if init got as far as creating it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        sendBroadcast(BrowseServerService.getActivityExitIntent());
        RequestsManager.getInstance().RemoveAllThumbnails();

        if(filterReceiver != null)
            unregisterReceiver(filterReceiver);
    }

    public void SetGuiProgress(ProgressFragment progressFragment)
    {
        this.progressFragment = progressFragment;
    }

    /**
     * Sets the cancel request both as the intent action and as an extra, then hides the progress
     * view at once without waiting for the service.
     */
    public void CancelDownload(){
        Intent startDownloadServiceIntent = new Intent(this, BrowseServerService.class);
        startDownloadServiceIntent.setAction("cancelDownload");
        startDownloadServiceIntent.putExtra("cancelDownload", true);
        startService(startDownloadServiceIntent);
        progressFragment.HideInstantly();
    }

    /**
     * Hands the error text to the service, which is asked to show it as a notification.
     */
    public void ShowNotificationError(String errorText){

        Intent showNotificationErrorIntent = new Intent(this, BrowseServerService.class);
        showNotificationErrorIntent.setAction("showNotificationError");
        showNotificationErrorIntent.putExtra("showNotificationError", true);
        showNotificationErrorIntent.putExtra("errorText", errorText);
        startService(showNotificationErrorIntent);
    }

    /**
     * Runs in three passes: build an entry for each reported device, add a drawer section for each
     * entry not yet in the drawer, then re-link every entry to the drawer section with the same
     * title. The last pass is needed because the section added to the drawer is a new object, not
     * the one stored in the entry.
     */
    public void UpdateFilterNames(Intent intent) {

        Bundle results = intent.getExtras();

        if (results != null) {
            List<DeviceInfo> devicesList = (List<DeviceInfo>) results.getSerializable("filterNamesList");
            if (devicesList != null) {
                for (DeviceInfo deviceInfo : devicesList) {

                    // Phones and tablets get their own icons; any other type is logged and falls
                    // back to the phone icon.
                    Drawable selectedIconDrawable;
                    if (deviceInfo.deviceType == DeviceType.PHONE) {
                        selectedIconDrawable = getResources().getDrawable(R.drawable.drawer_phone_icon);
                    } else if (deviceInfo.deviceType == DeviceType.TABLET) {
                        selectedIconDrawable = getResources().getDrawable(R.drawable.drawer_tablet_icon);
                    } else {
                        Log.e("BrowseServerFilesActivi", "Unknown device icon. Using default");
                        selectedIconDrawable = getResources().getDrawable(R.drawable.drawer_phone_icon);
                    }

                    final MaterialSection section = newSection(deviceInfo.name,
                            selectedIconDrawable,
                            mainFragment);

                    SectionEntry sectionEntry = new SectionEntry(this,
                            section,
                            deviceInfo.mac,
                            selectedIconDrawable,
                            getResources().getDrawable(R.drawable.drawer_phone_tablet_icon_pressed));

                    deviceSections.add(sectionEntry);
                }

                // Entries whose section is already in the drawer, such as all devices, are
                // skipped; the others get a new drawer section whose click listener holds the
                // entry.
                for (SectionEntry sectionEntry : deviceSections) {
                    if (!getSectionList().contains(sectionEntry.section)) {

                        sectionEntry.section.setTarget(mainFragment);
                        MaterialSection newSection = newSection(sectionEntry.section.getTitle(),
                                sectionEntry.selectedIconDrawable,
                                new SectionClickListener(this, sectionEntry));

                        newSection.setIcon(sectionEntry.iconDrawable);

                        addSection(newSection);
                    }
                }

                // point each entry at the drawer section with the same title
                for (MaterialSection section : getSectionList()) {
                    // Matching is by title only, so two devices with the same name both end up
                    // pointing at the last drawer section that has that name.
                    for (SectionEntry sectionEntry : deviceSections) {
                        if (sectionEntry.section.getTitle().equals(section.getTitle())) {
                            sectionEntry.section = section;
                        }
                    }
                }
                // the file list may have come first: show its files of these devices
                if (!shownFiles.isEmpty()) {
                    distributeFiles(this, shownFiles);
                    addFilesToGrids(selectedSection.items);
                }
            }
        }
    }

    /**
     * Replaces the stored list and returns the same list, letting the caller use it in the same
     * expression.
     */
    public static ArrayList<ServerPreviewFile> setShownFiles(BrowseServerFilesActivity browseServerFilesActivity, ArrayList<ServerPreviewFile> shownFiles) {
        browseServerFilesActivity.shownFiles = shownFiles;
        return shownFiles;
    }

    public static void showInfo(BrowseServerFilesActivity browseServerFilesActivity, String infoText) {
        browseServerFilesActivity.showInfoText(infoText);
    }

    public static void forwardFilesToGrids(BrowseServerFilesActivity browseServerFilesActivity, List<ServerPreviewFile> files) {
        browseServerFilesActivity.addFilesToGrids(files);
    }

    public static void switchDeviceFor(BrowseServerFilesActivity browseServerFilesActivity, SectionEntry section) { browseServerFilesActivity.switchDevice(section);
    }

    public static boolean isIdle(BrowseServerFilesActivity browseServerFilesActivity) {
        return browseServerFilesActivity.idle;
    }

    public static BrowseServerMainFragment getMainFragment(BrowseServerFilesActivity browseServerFilesActivity) {
        return browseServerFilesActivity.mainFragment;
    }

    /**
     * Clears each entry's items, then adds every file whose owner MAC equals the entry's tag and
     * counts the new ones for the drawer badge. Example: files A (mac1, new), B (mac1), C (mac2,
     * new) give mac1 items [A, B] with badge 1 and mac2 items [C] with badge 1. Every match is
     * also appended to the all-devices items; that entry is first in deviceSections, so it is
     * cleared before the device entries add to it.
     */
    public static void distributeFiles(BrowseServerFilesActivity activity, ArrayList<ServerPreviewFile> files) {
        for (SectionEntry deviceSection : activity.deviceSections) {
            deviceSection.items.clear();
            int notificationCount = 0;
            for (ServerPreviewFile file : files) {
                if (deviceSection.sectionTag.equals(file.getOwnerMac())) {
                    deviceSection.items.add(file);
                    activity.allDevicesSection.items.add(file);
                    if (file.getIsNew() == true)
                        ++notificationCount;
                }
            }
            deviceSection.section.setNotifications(notificationCount);
        }
    }

    /**
     * Marks the activity idle again and always returns true.
     */
    public static boolean setIdle(BrowseServerFilesActivity activity) {
        activity.idle = true;
        return true;
    }

    public static ProgressFragment getProgressFragment(BrowseServerFilesActivity activity) {
        return activity.progressFragment;
    }

    public static ArrayList<ServerPreviewFile> getShownFiles(BrowseServerFilesActivity activity) {
        return activity.shownFiles;
    }

    public static SectionEntry getSelectedSection(BrowseServerFilesActivity activity) {
        return activity.selectedSection;
    }

    public static SectionEntry getAllDevicesSection(BrowseServerFilesActivity activity) {
        return activity.allDevicesSection;
    }

    /**
     * Routes each file by media type: IMAGE and SCREENSHOT go to tab one, VIDEO to tab two, and
     * every other type to tab three; null entries are skipped. The grids are looked up by
     * container id in mainFragment's child fragment manager, so its views must already exist.
     */
    private void addFilesToGrids(List<ServerPreviewFile> multiFilesArray) {

        for (ServerPreviewFile serverPreviewFile : multiFilesArray) {

            if(serverPreviewFile == null)
                continue;

            if (serverPreviewFile.getMediaFileType() == MediaFileType.IMAGE || serverPreviewFile.getMediaFileType() == MediaFileType.SCREENSHOT) {
                BrowseServerGridFragment photoGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_one_layout);
                photoGridFragment.AddServerPreviewFileToGrid(serverPreviewFile);
            } else if (serverPreviewFile.getMediaFileType() == MediaFileType.VIDEO) {
                BrowseServerGridFragment videoGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_two_layout);
                videoGridFragment.AddServerPreviewFileToGrid(serverPreviewFile);
            }else{
                BrowseServerGridFragment otherFilesGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_three_layout);
                otherFilesGridFragment.AddServerPreviewFileToGrid(serverPreviewFile);
            }
        }
        showInfoText(getString(R.string.no_files_on_server) );
    }

    /**
     * Drops pending thumbnail and full-file requests and calls Continue on the communicator before
     * clearing all three grids and retitling with the section title.
     */
    private void switchDevice(SectionEntry section) {

        RequestsManager.getInstance().RemoveAllThumbnails();
        RequestsManager.getInstance().RemoveAllFullFiles();
        ServerCommunicator.getInstance().Continue();

        BrowseServerGridFragment photoGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_one_layout);
        BrowseServerGridFragment videoGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_two_layout);
        BrowseServerGridFragment otherFilesGridFragment = (BrowseServerGridFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_three_layout);

        photoGridFragment.ClearGrid();
        videoGridFragment.ClearGrid();
        otherFilesGridFragment.ClearGrid();

        this.setTitle(section.title);
        this.setFragment(mainFragment, section.title);

        // not idle: ask the service for thumbnails without a device filter
        if(idle == false) {
            Intent getThumbnailsIntent = new Intent(this, BrowseServerService.class);
            getThumbnailsIntent.putExtra("getThumbnails", true);
            getThumbnailsIntent.putExtra("filterMac","");
            startService(getThumbnailsIntent);
        }
        else {
            idle = true;
            addFilesToGrids(section.items);
        }

        // Stores the selection and its drawer index only when the current section is not settings,
        // so onResume restores a device section.
        if (!bottomSection.equals(this.getCurrentSection())) {
            selectedSection = section;
            currentSectionIndex = getSectionList().indexOf(this.getCurrentSection());
        }
    }

    /**
     * Ignored while a refresh is running. Trace: idle true becomes false, the info text reads as
     * refreshing, and switchDevice then sends a getThumbnails request with filterMac set to "".
     */
    public void Refresh()
    {
        if(idle == true) {
            idle = false;
            mainFragment.HideError();
            showInfoText(getString(R.string.refreshing_server_files) );
            switchDevice(selectedSection);
        }
    }

    /**
     * Before packing the list, every item's thumbnail is set to null and its owner name is filled
     * from the drawer entry whose tag equals its owner MAC, or null if no entry matches.
     */
    public void ShowFullFile(ServerPreviewFile previewFile, LinkedList<ServerPreviewFile> fileList){

        Intent showFullIntent = new Intent(this, ShowFullServerFileActivity.class);
        showFullIntent.putExtra("server_preview_file", previewFile);

        String deviceName;
        for (ServerPreviewFile item : fileList) {
            item.setThumbnail(null);
            deviceName = findOwnerName(item.getOwnerMac());
            item.setOwnerName(deviceName);
        }

        Bundle extras = new Bundle();

        // Above 450 items the list is serialized to "fileListTab" in the FileManager temp
        // directory and the extra is put as null; otherwise a copy goes in the extra. If writing
        // fails, the error is logged and the activity still starts with a null list.
        if(fileList.size() > 450) {
            extras.putSerializable("filesList", null);

            FileOutputStream fileOutput =null;
            ObjectOutputStream objectOutput=null;
            try {
                fileOutput = new FileOutputStream(new File(new FileManager(getApplicationContext()).GetTempDirectoryPath() + "/fileListTab"));
                objectOutput = new ObjectOutputStream(fileOutput);
                objectOutput.writeObject(fileList);
                objectOutput.close();
                fileOutput.close();

            }catch (Exception e){
                Log.e("!!!!!!!!!!!!!!!!", "Error while saving array to file");
                e.printStackTrace();
            }
        } else {
            extras.putSerializable("filesList", new ArrayList<ServerPreviewFile>(fileList));
        }
        showFullIntent.putExtras(extras);
        showFullIntent.putExtra("selectedTab", lastTab);



        startActivity(showFullIntent);
    }

    /**
     * Each file is copied from only its path, owner MAC, media type, modified date, full size and
     * new flag. The progress view is shown before the service gets the copied list.
     */
    public void DownloadSelectedFiles(ArrayList<ServerPreviewFile> fileList){

        ArrayList<ServerPreviewFile> downloadList = new ArrayList<ServerPreviewFile>();

        for (ServerPreviewFile item : fileList) {
            downloadList.add(new ServerPreviewFile(item.getRelativePath(),
                    item.getOwnerMac(),
                    item.getMediaFileType(),
                    item.getLastModifiedDate(),
                    item.getFullFileSize(),
                    item.getIsNew()));
        }

        progressFragment.ShowInstantly();

        Intent startDownloadServiceIntent = new Intent(this, BrowseServerService.class);
        startDownloadServiceIntent.putExtra("downloadFileList", true);
        startDownloadServiceIntent.putExtra("download_list", downloadList);
        startService(startDownloadServiceIntent);
    }

    /**
     * Returns the title of the first entry whose tag equals the MAC, or null when none matches.
     */
    private String findOwnerName(String mac){
        for (SectionEntry sectionEntry : deviceSections) {
            if(sectionEntry.sectionTag.equals(mac))
                return sectionEntry.title;
        }
        return null;
    }

    /**
     * Builds a PendingIntent that opens this activity, with request code 0 and no flags.
     */
    public static PendingIntent GetOpenActivityPendingIntent(Context context)
    {
        Intent resultIntent = new Intent(context, BrowseServerFilesActivity.class);
        return PendingIntent.getActivity(context, 0 /*Request code*/, resultIntent, 0);
    }

    /**
     * Casts each tab to a specific grid subclass, so tab one must hold the photo grid, tab two the
     * video grid and tab three the files grid, or the cast fails.
     */
    private void showInfoText(String text){

        BrowseServerGridPhotoFragment photoGridFragment = (BrowseServerGridPhotoFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_one_layout);
        BrowseServerGridVideoFragment videoGridFragment = (BrowseServerGridVideoFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_two_layout);
        BrowseServerGridFilesFragment otherFilesGridFragment = (BrowseServerGridFilesFragment) mainFragment.getChildFragmentManager().findFragmentById(R.id.tab_three_layout);

        photoGridFragment.SetInfoText(text);
        videoGridFragment.SetInfoText(text);
        otherFilesGridFragment.SetInfoText(text);
    }

}
