/*
 * Connects the settings screen's preferences to listener objects, each given this activity and,
 * where needed, another preference to update. The auto-sync switch and the interval list are
 * linked. The list starts enabled only when auto-sync is stored on, and both switch listeners
 * receive the list so it can follow the switch.
 */
package com.zalrodor.daemonsync.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SwitchPlusClickPreference;
import com.zalrodor.daemonsync.models.SyncFolderType;

import unnamed.DeleteAfterSyncChangeListener;
import unnamed.DeviceNameChangeListener;
import unnamed.FinishOnClickListener;
import unnamed.FolderTypeChangeListener;
import unnamed.ListPreferenceChangeListener;
import unnamed.OpenCustomFolderClickListener;
import unnamed.PreferencesBackClickListener;
import unnamed.SwitchPlusClickListener;
import unnamed.SyncIntervalChangeListener;

/**
 * The settings screen (R.xml.main_preferences). With the extra "showButton" (first launch) a
 * button below the list closes it.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls. Each key is read from string resources, and a
        // key missing from main_preferences yields null and a NullPointerException at its first
        // use.
        addPreferencesFromResource(R.xml.main_preferences);

        ListPreference intervalList = (ListPreference) findPreference(getString(R.string.pref_sync_interval_key));
        // Set from the stored setting, so the list and the switch agree when the screen opens.
        intervalList.setEnabled(Settings.getIsAutoSync(this));
        intervalList.setOnPreferenceChangeListener(new SyncIntervalChangeListener(this));

        SwitchPlusClickPreference autoSync = (SwitchPlusClickPreference) findPreference(getString(R.string.pref_is_auto_sync_key));
        // The switch gets a click listener for its switch part and a change listener. Both are
        // given intervalList so they can enable or disable it.
        autoSync.setSwitchClickListener(new SwitchPlusClickListener(this, intervalList));
        autoSync.setOnPreferenceChangeListener(new ListPreferenceChangeListener(this, intervalList));

        findPreference(getString(R.string.pref_device_name_key)).setOnPreferenceChangeListener(new DeviceNameChangeListener(this));
        // Both folder preferences share one listener class, told apart by the SyncFolderType it is
        // built with.
        findPreference(getString(R.string.pref_sync_camera_upoads_key)).setOnPreferenceChangeListener(new FolderTypeChangeListener(this, SyncFolderType.CAMERA));
        findPreference(getString(R.string.pref_sync_video_key)).setOnPreferenceChangeListener(new FolderTypeChangeListener(this, SyncFolderType.VIDEO));
        findPreference(getString(R.string.pref_custom_folders_key)).setOnPreferenceClickListener(new OpenCustomFolderClickListener(this));
        Preference deleteAfterSync = findPreference(getString(R.string.pref_delete_files_after_sync_key));
        // The listener is given the same preference it is attached to.
        deleteAfterSync.setOnPreferenceChangeListener(new DeleteAfterSyncChangeListener(this, deleteAfterSync));

        // The toolbar heads the list; its navigation button goes back.
        View toolbarView = getLayoutInflater().inflate(R.layout.preference_toolbar, getListView(), false);
        // Looked up inside the inflated header, which is not yet part of the list.
        Toolbar toolbar = (Toolbar) toolbarView.findViewById(R.id.preference_toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener(new PreferencesBackClickListener(this));
        // As a list header, the toolbar scrolls with the preferences.
        getListView().addHeaderView(toolbarView);

        // A missing extra reads as false, so no button is added.
        if (getIntent().getBooleanExtra("showButton", false)) {
            // Inflating with the list as parent but not attaching gives the button list layout
            // params; addFooterView then places it below the last preference.
            View button = getLayoutInflater().inflate(R.layout.preferences_button, getListView(), false);
            button.setOnClickListener(new FinishOnClickListener(this));
            getListView().addFooterView(button);
        }
    }

    /**
     * Stores auto-sync, enables the interval list only while it is on, and tells
     * NetworkStateReceiver to set or cancel the sync alarm.
     */
    public static void setAutoSyncEnabled(PreferencesActivity activity, ListPreference intervalList, boolean enabled) {
        Settings.setIsAutoSync(activity, enabled);
        intervalList.setEnabled(enabled);
        Intent intent = new Intent("com.daemontools.mediasync.change.state");
        // The state travels as an int extra, 1 for on and 0 for off, so a receiver must read it
        // with getIntExtra.
        intent.putExtra("is_auto_sync", enabled ? 1 : 0);
        activity.sendBroadcast(intent);
    }
}
