/*
 * On boot, re-arms the alarm that starts SyncService, but only when the stored sync interval is
 * -1, handing the saved custom hour and minute to NetworkStateReceiver's alarm helper.
 */
package com.zalrodor.daemonsync.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.SyncService;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        //We need to set the custom alarm directly here when a custom sync time (-1) is configured
        if (Settings.getSyncInterval(context) == -1L) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // The PendingIntent starts SyncService when the alarm fires; request code 0 and flags
            // 0 are passed.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, SyncService.class), 0);
            // Any other interval value leaves this receiver doing nothing.
            NetworkStateReceiver.SetAlarmForCustomTime(alarmManager, Settings.getCustomSyncTimeHours(context), Settings.getCustomSyncTimeMinutes(context), pendingIntent);
        }
    }
}
