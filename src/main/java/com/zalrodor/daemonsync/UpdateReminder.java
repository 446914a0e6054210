/*
 * Sorts a pair of version differences into an UpdateError and, except for NONE and a suppressed
 * SERVER_CAN, posts a reminder notification that opens MainActivity. Posting is limited to once
 * per 24 hours by a timestamp kept in Settings, and all three messages share that one timestamp.
 * updateError stays null until TryUpdate runs, so read it only after calling it.
 */
package com.zalrodor.daemonsync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.commons.Constants;

public class UpdateReminder {

    public enum UpdateError {
        NONE, SERVER_MUST, SERVER_CAN, CLIENT_MUST
    }

    int majorVersionDiff;
    int minorVersionDiff;
    public UpdateError updateError;

    public UpdateReminder(int majorVersionDiff, int minorVersionDiff){
        this.majorVersionDiff = majorVersionDiff;
        this.minorVersionDiff = minorVersionDiff;
    }

    public void TryUpdate(Context ctx){
        // The checks run in order: (0, 5) gives SERVER_MUST, (3, 0) gives CLIENT_MUST, (1, 0)
        // gives SERVER_CAN and (1, 2) gives NONE, so only a major difference of exactly 1 reaches
        // the minor checks.
        if(majorVersionDiff <= 0) {
            updateError = UpdateError.SERVER_MUST;
            showUpdateNotification(ctx, ctx.getString(R.string.upd_reminder_alert_msg_server_must));
        }
        else if(majorVersionDiff > 1) {
            updateError = UpdateError.CLIENT_MUST;
            showUpdateNotification(ctx, ctx.getString(R.string.upd_reminder_alert_msg_client_must));
        }
        else if(minorVersionDiff <= 0) {
            updateError = UpdateError.SERVER_CAN;
            // updateError is set to SERVER_CAN even when the notification is skipped because the
            // stored delay time is Long.MAX_VALUE.
            long alertMillis = Settings.getUpdateReminderDelayableAlertTime(ctx);
            if (alertMillis != Long.MAX_VALUE)
                showUpdateNotification(ctx, ctx.getString(R.string.upd_reminder_alert_msg_server_can));
        }
        else
            updateError = UpdateError.NONE;
    }

    // Shows the update notification at most once per day.
    private static void showUpdateNotification(Context ctx, String msgTxt){
        // This is 86,400,000 ms, which fits in an int before it widens to long.
        long notification_show_interval = 24 * 60 * 60 * 1000;
        long last_notification_time = Settings.getUpdateReminderNotificationTime(ctx);
        if(System.currentTimeMillis() - last_notification_time > notification_show_interval){
            Intent resultIntent = new Intent(ctx, MainActivity.class);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(ctx, 0, resultIntent, 0);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(ctx)
                            .setSmallIcon(R.drawable.ic_stat_notification)
                            .setContentTitle(ctx.getString(R.string.upd_reminder_alert_title))
                            .setContentText(msgTxt)
                            .setContentIntent(resultPendingIntent);

            NotificationManager mNotifyMgr =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed notification id makes each new reminder replace the previous one.
            mNotifyMgr.notify(Constants.NOTIFICATION_UPDATE_AVAILABLE, mBuilder.build());

            // The time is saved only after posting, so a call that shows nothing does not push the
            // next window back.
            Settings.setUpdateReminderNotificationTime(ctx, System.currentTimeMillis());
        }
    }
}
