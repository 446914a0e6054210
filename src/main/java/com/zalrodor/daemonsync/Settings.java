/*
 * Static helpers over the app's default SharedPreferences and its SQLite folder tables, plus fixed
 * buffer sizes, protocol minimums and storage paths. Most getters read one preference key, taken
 * from string resources, and fall back to a hard-coded default. Each setter writes one key and
 * commits synchronously. The folder-list getters open a new SQLiteController on every call instead
 * of reading preferences. UpdateReminder depends on the two reminder timestamps kept here, and
 * getSearchedServerIp combines the stored server address with the device's current Wi-Fi address.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.database.SQLiteController;
import com.zalrodor.daemonsync.models.SyncStatus;

import java.util.ArrayList;

public class Settings {

    /**
     * Buffer sizes come from multiplication: 1024 * 8 = 8192 here and 1024 * 32 = 32768 below.
     */
    public static final int HASH_CALC_BUFFER = 1024 * 8;
    public static final int SEND_FILE_BUFFER = 1024 * 32;

    /**
     * Together the two constants give 1.1 as the lowest supported protocol version.
     */
    public static final int MIN_SUPPORTED_PROTOCOL_VERSION_MAJOR = 1;
    public static final int MIN_SUPPORTED_PROTOCOL_VERSION_MINOR = 1;

    public static final int SEND_FILE_RETRY_COUNT = 2;

    /**
     * This is resolved once, when the class is loaded, and as a static final string it keeps that
     * value for the life of the process.
     */
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    /**
     * It ends with a slash, so a file name can be appended directly.
     */
    public static final String CAMERA_PATH = DCIM_PATH + "/Camera/";

    /**
     * These relative paths start and end with a slash so they can sit between a root and a file
     * name, and the video path lies inside the photo path.
     */
    public static final String PHOTOS_RELATIVE_FOLDER_PATH = "/Camera Uploads/";
    public static final String VIDEOS_RELATIVE_FOLDER_PATH = "/Camera Uploads/Video/";
    public static final String SHARE_RELATIVE_FOLDER_PATH = "/Separate Uploads/";
    public static final String SCREENSHOTS_RELATIVE_FOLDER_PATH = "/Pictures/Screenshots/";


    // Returns the configured server IP if it lies in the device's /24 subnet, otherwise the subnet's ".1" address.
    public static String getSearchedServerIp(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        String ipStr = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
        String serverSubnetIP = ipStr.substring(0, ipStr.lastIndexOf("."));
        serverSubnetIP += ".1";
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String configuratedIP = sharedPref.getString(ctx.getString(R.string.pref_server_ip_key), ctx.getString(R.string.pref_server_ip_default));

        // A split limit of 4 gives at most four parts, and the length check keeps confOct[2] in
        // range when the stored value has fewer than three dot-separated parts.
        String[] ipOct = serverSubnetIP.split("\\.", 4);
        String[] confOct = configuratedIP.split("\\.", 4);
        boolean equalsIP = (confOct.length >= 3 && ipOct[0].equals(confOct[0]) && ipOct[1].equals(confOct[1]) && ipOct[2].equals(confOct[2])) ? true : false;
        String result = (!equalsIP) ? serverSubnetIP : configuratedIP;

        return result;
    }

    public static void setServerIp(Context ctx, String serverIp) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ctx.getString(R.string.pref_server_ip_key),serverIp);
        // commit blocks until the write to storage finishes, and its boolean success result is
        // ignored here, as in every setter in this class.
        editor.commit();
    }

    public static String getDeviceName(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String result = sharedPref.getString(ctx.getString(R.string.pref_device_name_key), Build.MODEL);

        // The device model is used when no name is stored, trim removes whitespace at both ends,
        // and a null result is returned unchanged.
        if (result != null) return result.trim();
        else return result;
    }

    public static String getDeviceId(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getString(ctx.getString(R.string.pref_device_id_key), "");
    }

    public static boolean getIsAutoSync(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_is_auto_sync_key), true);
    }

    public static void setIsAutoSync(Context ctx, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ctx.getString(R.string.pref_is_auto_sync_key), value);
        editor.commit();
    }

    public static long getSyncInterval(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The interval is stored as text and parsed, so Long.valueOf throws NumberFormatException
        // if the stored text is not a whole number, and the string default applies only when the
        // key is missing.
        long result = Long.valueOf(sharedPref.getString(ctx.getString(R.string.pref_sync_interval_key),
                "900000"));

        return result;
    }

    public static long getUpdateReminderDelayableAlertTime(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // This is 0 when never set, and UpdateReminder skips the SERVER_CAN notification when it
        // returns Long.MAX_VALUE.
        long result = sharedPref.getLong(ctx.getString(R.string.pref_upd_reminder_delay_time_key), 0);

        return result;
    }

    public static void setUpdateReminderDelayableAlertTime(Context ctx, long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(ctx.getString(R.string.pref_upd_reminder_delay_time_key), time);
        editor.commit();
    }

    public static long getUpdateReminderNotificationTime(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // This is 0 when never set, so the first reminder is never held back by the 24-hour gap in
        // UpdateReminder.
        long result = sharedPref.getLong(ctx.getString(R.string.pref_upd_reminder_notification_time_key), 0);

        return result;
    }

    public static void setUpdateReminderNotificationTime(Context ctx, long time) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(ctx.getString(R.string.pref_upd_reminder_notification_time_key), time);
        editor.commit();
    }

    /**
     * This value is written under its own key, separate from the key that getSyncInterval reads.
     */
    public static void setLastSyncInterval(Context ctx, String interval) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ctx.getString(R.string.pref_last_sync_interval_key), interval);
        editor.commit();
    }

    public static boolean getIsSyncCameraUploads(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The sync toggles for camera uploads, video, screenshots and audio default to true when
        // unset, while delete-after-sync and charging-only sync default to false.
        return sharedPref.getBoolean(ctx.getString(R.string.pref_sync_camera_upoads_key), true);
    }

    public static boolean getIsSyncVideo(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_sync_video_key), true);
    }

    public static boolean getIsSyncScreenshots(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_sync_screenshots_key), true);
    }

    public static boolean getIsDeleteFilesAfterSync(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_delete_files_after_sync_key), false);
    }

    public static void setIsDeleteFilesAfterSync(Context ctx, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ctx.getString(R.string.pref_delete_files_after_sync_key), value);
        editor.commit();
    }

    public static boolean getIsSyncAudio(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_sync_audio_key), true);
    }

    public static boolean getIsShowUploadNotification(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_show_upload_notification_key), true);
    }

    public static boolean getIsSyncOnlyWhileCharging(Context ctx){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_sync_only_while_charging_key), false);
    }

    /**
     * value must not be null, since the boxed Boolean is unboxed for putBoolean.
     */
    public static void setIsSyncOnlyWhileChargingh(Context ctx, Boolean value){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ctx.getString(R.string.pref_sync_only_while_charging_key), value);
        editor.commit();
    }

    public static ArrayList getCameraFoldersList(Context ctx) {
        // Each call builds a new SQLiteController and returns its raw ArrayList as it is, so
        // callers get whatever element type the controller stored.
        SQLiteController controller = new SQLiteController(ctx);
        ArrayList allData = controller.getAllCameraFolders();
        return allData;
    }

    public static ArrayList getVideoFoldersList(Context ctx) {
        SQLiteController controller = new SQLiteController(ctx);
        ArrayList allData = controller.getAllVideoFolders();
        return allData;
    }


    public static ArrayList getCustomFoldersList(Context ctx) {
        SQLiteController controller = new SQLiteController(ctx);
        ArrayList allData = controller.getAllCustomFolders();
        return allData;
    }


    public static SyncStatus getLastSyncStatus(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // 0 is used when no status has been stored, and SyncStatus.getById maps the stored int to
        // a status.
        int idStatus = sharedPref.getInt(ctx.getString(R.string.pref_last_sync_status_key), 0);
        SyncStatus result = SyncStatus.getById(idStatus);

        return result;
    }

    public static void setLastSyncStatus(Context ctx, SyncStatus status) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(ctx.getString(R.string.pref_last_sync_status_key), status.ordinal());
        editor.commit();
    }

    public static DTError getLastDtError(Context ctx) {
        // With no stored code, the code of DTError.LastFakeDTError is passed to getById instead.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Stored values are error codes (getValue), so reordering DTError constants keeps them.
        DTError result = DTError.getById(sharedPref.getInt(ctx.getString(R.string.pref_last_dt_error_key), DTError.LastFakeDTError.getValue()));
        return result;
    }

    public static void setLastDtError(Context ctx, DTError status) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        // status must not be null, and its getValue code is what gets stored, the same code that
        // getLastDtError decodes.
        editor.putInt(ctx.getString(R.string.pref_last_dt_error_key), status.getValue());
        editor.commit();
    }

    public static long getLastSyncDate(Context ctx, boolean isVideo) {
        long result = 0;
        // Photos and videos keep separate last-sync dates under two keys, each reads 0 until first
        // set, and setLastSyncDate picks the key using the same flag.
        if (isVideo)
            result = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(ctx.getString(R.string.pref_last_sync_date_video_key), 0);
        else
            result = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(ctx.getString(R.string.pref_last_sync_date_photo_key), 0);
        return result;
    }

    public static void setLastSyncDate(Context ctx, long date, boolean isVideo) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (isVideo)
            editor.putLong(ctx.getString(R.string.pref_last_sync_date_video_key), date);
        else
            editor.putLong(ctx.getString(R.string.pref_last_sync_date_photo_key), date);
        editor.commit();
    }

    public static String getLastError(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getString(ctx.getString(R.string.pref_last_error_key), "");
    }

    public static void setLastError(Context ctx, String errorString) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(ctx.getString(R.string.pref_last_error_key), errorString);
        editor.commit();
    }

    /**
     * On (true) until the feature is bought.
     */
    public static boolean getIsDownloadRestrictionEnabled(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getBoolean(ctx.getString(R.string.pref_is_download_restriction_enabled_key), true);
    }

    public static void setIsDownloadRestricionEnabled(Context ctx, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ctx.getString(R.string.pref_is_download_restriction_enabled_key), value);
        editor.commit();
    }

    /**
     * The time of day for the custom sync interval (-1). No screen sets it, so the defaults apply.
     */
    public static int getCustomSyncTimeHours(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Hours and minutes both default to 0 when unset.
        return sharedPref.getInt(ctx.getString(R.string.pref_custom_sync_time_hours_key), 0);
    }

    public static int getCustomSyncTimeMinutes(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPref.getInt(ctx.getString(R.string.pref_custom_sync_time_minutes_key), 0);
    }

    public static Boolean getIsFirstLaunch(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // This is true until setIsFirstLaunch stores otherwise, and the primitive result is
        // autoboxed into the Boolean return type.
        return sharedPref.getBoolean(ctx.getString(R.string.pref_is_first_launch_key), true);
    }

    /**
     * value must not be null, since it is unboxed for putBoolean.
     */
    public static void setIsFirstLaunch(Context ctx, Boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(ctx.getString(R.string.pref_is_first_launch_key), value);
        editor.commit();
    }
}
