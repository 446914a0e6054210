/*
 * Turns Wi-Fi state changes and an app intent into starting or stopping automatic sync. Enabling
 * happens only when a stored server matches the current SSID or BSSID; it schedules SyncService
 * through AlarmManager, registers a MediaObserver and starts BackgroundReceiveService. Disabling
 * cancels the alarms and unregisters the observer. isAutoSyncSet is a public static flag that
 * records which of the two ran last.
 */
package com.zalrodor.daemonsync.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zalrodor.daemonsync.BackgroundReceiveService;
import com.zalrodor.daemonsync.MediaObserver;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.database.SQLiteController;

import java.util.Calendar;

public class NetworkStateReceiver extends BroadcastReceiver {

    private MediaObserver mediaObserver;
    /**
     * Set to true only at the end of a successful enable, and set to false at the start of every
     * disable.
     */
    public static boolean isAutoSyncSet = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null)
        {
            String action = intent.getAction();

            // Only DISABLING and ENABLED act. DISABLED, ENABLING and an unknown state (the -1
            // default) are ignored.
            if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        disableAutoSync(context);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        enableAutoSync(context);
                        break;
                }
            }

            if(action.equals(Constants.MediaSyncChangeStateIntent)){
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

                // The app intent is acted on only while Wi-Fi is enabled. Extra 1 enables, 0
                // disables, and a missing extra reads as -1 and is only logged.
                if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                {
                    int isAutoSyncEnable = intent.getIntExtra(Constants.MediaSyncStateExtra, -1);

                    if(isAutoSyncEnable == 1)
                    {
                        enableAutoSync(context);
                    }
                    else if(isAutoSyncEnable == 0) {
                        disableAutoSync(context);
                    }
                    else
                    {
                        Log.w("MediaSyncChangeStateIntent", "Unrecognized AutoSyncState");
                    }
                }
            }

            // A missing connected extra counts as disconnected and disables sync.
            if(action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)){
                boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);

                if(connected)
                    enableAutoSync(context);
                else
                    disableAutoSync(context);

            }
        }
    }

    /**
     * Proceeds only if Utils.WaitForWifi returns true and at least one stored server matches the
     * current SSID or BSSID. Otherwise nothing changes, including isAutoSyncSet.
     */
    private void enableAutoSync(Context context) {
        if(Utils.WaitForWifi(context,null)){
            SQLiteController db = new SQLiteController(context);

            String ssid =  Utils.GetCurrentSsid(context);
            String bssid =  Utils.GetCurrentBssid(context);

            if(!db.getSeversForSsidOrBssid(ssid, bssid).isEmpty())
            {
                long syncInterval = Settings.getSyncInterval(context);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

                Intent serviceIntent = new Intent(context, SyncService.class);


                // -1 is the custom daily time, which BootReceiver sets the same way after a boot.
                if(syncInterval == -1)
                {
                    SetAlarmForCustomTime(alarmManager, Settings.getCustomSyncTimeHours(context),
                            Settings.getCustomSyncTimeMinutes(context), PendingIntent.getService(context, 0, serviceIntent, 0));
                }
                else if(syncInterval!=0)
                {
                    // The first run is one interval from now, then it repeats roughly every
                    // interval. For example, 3600000 ms fires about an hour later and then hourly.
                    // The RTC type does not wake the device.
                    PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
                    alarmManager.setInexactRepeating(AlarmManager.RTC,
                            System.currentTimeMillis() + Settings.getSyncInterval(context),
                            Settings.getSyncInterval(context), pendingIntent);
                }

                // These steps run for every interval, including 0, where no alarm is set.
                mediaObserver = new MediaObserver(context);
                mediaObserver.Register();
                isAutoSyncSet = true;
                BackgroundReceiveService.Start(context, true);
            }
        }
    }

    /**
     * Cancels the PendingIntents for request codes 0 and 1 on SyncService. Alarms match by request
     * code and intent, so this removes the alarm set above and any alarm set with code 1.
     * BackgroundReceiveService is not stopped here.
     */
    private void disableAutoSync(Context context) {

        isAutoSyncSet = false;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        Intent serviceIntent = new Intent(context, SyncService.class);

        PendingIntent pendingIntentAutoSync = PendingIntent.getService(context, 0, serviceIntent, 0);
        PendingIntent pendingIntentBackgroundSync = PendingIntent.getService(context, 1, serviceIntent, 0);

        alarmManager.cancel(pendingIntentAutoSync);
        alarmManager.cancel(pendingIntentBackgroundSync);

        // The observer exists only if this same receiver object enabled sync earlier.
        if(mediaObserver!=null) {
            mediaObserver.Unregister();
            mediaObserver = null;
        }
    }

    /**
     * Repeats daily at hours:minutes, starting tomorrow when that time has passed today.
     */
    public static void SetAlarmForCustomTime(AlarmManager alarmManager, int hours, int minutes, PendingIntent pendingIntent) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        // Example: called at 18:30 with 7 and 15, today's 07:15:00 has already passed, so the
        // first alarm is tomorrow at 07:15 and it repeats daily after that.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
