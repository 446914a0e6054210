package com.zalrodor.daemonsync;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalrodor.daemonsync.commons.Constants;
import com.zenvara.hosplog.HospLog;
import com.zenvara.hosplog.HospLogConfig;
import com.zenvara.hosplog.HospLogConfigDefault;

import java.util.UUID;

/**
 * Android entry point.  This App class is used to do some application-wide tasks
 * such as initializing logging, the device id and auto-sync.
 *
 */
public class DTMediaSyncApp extends Application
{
    private Tracker tracker;

    @Override
    public void onCreate()
    {
        super.onCreate();

        HospLogConfig hospLogConfig = new HospLogConfigDefault(this);
        hospLogConfig.setUserId("YOUR_HOSPLOG_USER_ID");
        HospLog.init(hospLogConfig);

        // Generate device id using wifi mac address on application launch,
        // falling back to Build.SERIAL when no real mac address is available
        if (Settings.getDeviceId(this).equals(""))
        {
            String DeviceId = "";
            // getMacAddress can return null.
            DeviceId = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            // Since Android 6 every device reports this placeholder MAC, and since Android 10 every
            // Build.SERIAL reads "unknown": a random id, stored once, tells the device apart then.
            if ("02:00:00:00:00:00".equals(DeviceId))
                DeviceId = Build.UNKNOWN.equals(Build.SERIAL) ? UUID.randomUUID().toString() : null;

            // If the MAC address is null or the placeholder, Build.SERIAL is assigned and tested
            // instead. If both are null nothing is stored, the id stays empty and generation is
            // tried again on the next launch.
            if (DeviceId != null || (DeviceId = Build.SERIAL) != null)
            {
                SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                preferenceEditor.putString(getString(R.string.pref_key_device_id), DeviceId);
                preferenceEditor.apply();
            }
        }
        // Runs on every process start.
        AutoSync();
    }

    /**
     * The analytics tracker, made on first use. Dry run: hits are built but never sent.
     */
    synchronized public Tracker getDefaultTracker()
    {
        if (tracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(true);
            tracker = analytics.newTracker("YOUR_ANALYTICS_TRACKING_ID");
        }
        return tracker;
    }

    /**
     * Sends automatic synchronization task started from settings page through a broadcast receiver
     *
     */
    public void AutoSync()
    {
        if (Settings.getIsAutoSync(this))
        {
            // Sent only when auto-sync is enabled, with is_auto_sync set to 1.
            Intent intent = new Intent();
            intent.setAction(Constants.MediaSyncChangeStateIntent);
            intent.putExtra(Constants.MediaSyncStateExtra, 1);
            sendBroadcast(intent);
        }
    }
}
