/*
 * Static helpers with no shared state: alert dialog builders, Wi-Fi state checks and a polling
 * wait, SHA-256 hashing to lowercase hex, a bounded read of an expected byte count from a stream,
 * edit-text setup, byte-size formatting, and classification of a local path into a MediaFileType.
 * WaitForWifi and GetFullDataStreamFromServer block the calling thread with Thread.sleep, using
 * the timeouts and steps from Constants. GetMediaFileTypeForPath may scan the whole media store,
 * so its cost grows with the number of media rows.
 */
package com.zalrodor.daemonsync.commons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.zalrodor.daemonsync.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.HintFocusListener;

public class Utils {

    public static void ShowOkAlert(Context activity, String dialogTitle, String message, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setMessage(message);
        // The button text is the literal "OK", while the other dialogs take their button labels
        // from string resources.
        builder.setPositiveButton("OK", positiveListener);
        builder.show();
    }

    public static void ShowYesNoAlert(Context activity, String dialogTitle, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.yes), positiveListener);
        builder.setNegativeButton(activity.getString(R.string.no), negativeListener);
        builder.show();
    }

    public static void ShowTwoButtonsAlert(Context activity, String dialogTitle, String message, String positiveButtonTitle, DialogInterface.OnClickListener positiveListener, String negativeButtonTitle, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonTitle, positiveListener);
        builder.setNegativeButton(negativeButtonTitle, negativeListener);
        builder.show();
    }

    public static void ShowCustomAlert(Context activity, String dialogTitle, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, View content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(dialogTitle);
        builder.setView(content);
        builder.setPositiveButton(activity.getString(R.string.ok), positiveListener);
        builder.setNegativeButton(activity.getString(R.string.cancel), negativeListener);
        builder.show();
    }

    public static boolean IsWiFiConnectedToNetwork(Context activity) {
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Both conditions must hold: the supplicant must have finished associating, and a non-zero
        // IP shows an address has been assigned. COMPLETED with IP 0 therefore counts as not
        // connected.
        if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            return wifiInfo.getIpAddress() != 0;
        }
        return false;
    }

    /**
     * Returns true only if Wi-Fi connected before the timeout; command, when non-null, then runs
     * once on this thread.
     */
    public static boolean WaitForWifi(Context activity, Runnable command) {
        int timer = Constants.WAIT_FOR_WIFI_TIMEOUT;
        try {
            // Trace: each miss sleeps 100 ms and subtracts 100, so after 300 misses timer reaches
            // 0 and the result is false. A connection found with timer at 100 runs command,
            // breaks, and returns true.
            while (timer > 0) {
                if (!IsWiFiConnectedToNetwork(activity)) {
                    Thread.sleep(Constants.WAIT_FOR_WIFI_STEP);
                    timer -= Constants.WAIT_FOR_WIFI_STEP;
                } else {
                    if (command != null) {
                        command.run();
                    }
                    break;
                }
            }
            return timer > 0;
        } catch (Exception e) {
            return false;
        }

    }

    public static String GetCurrentSsid(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null && connectionInfo.getSSID() != null) {
                // Android reports a UTF-8 SSID wrapped in double quotes. This removes every double
                // quote, so "Home" becomes Home. Returns null when there is no manager, no
                // connection info or no SSID.
                return connectionInfo.getSSID().replace("\"", "");
            }
        }
        return null;
    }

    public static String GetCurrentBssid(Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                return connectionInfo.getBSSID();
            }
        }
        return null;
    }

    /**
     * Streams the file through SHA-256 in 1 KB chunks, so memory use stays flat for large files.
     * The result is always 64 lowercase hex characters.
     */
    public static String CalculateFileHashString(String pathToFile) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        InputStream is = new FileInputStream(pathToFile);
        try {
            byte[] buf = new byte[1024];
            int n = 0;
            while (n != -1) {
                n = is.read(buf);
                // The guard skips the final -1 and any zero-length read, so only real bytes reach
                // the digest.
                if (n > 0) {
                    messageDigest.update(buf, 0, n);
                }
            }
        } finally {
            // Runs even when a read throws, so the file handle is released before the exception
            // leaves.
            is.close();
        }
        return toHexString(messageDigest.digest());
    }

    /**
     * Hashes an in-memory array with SHA-256 into the same 64-character lowercase hex as the path
     * overload.
     */
    public static String CalculateFileHashString(byte[] value) {

        String hash = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-256");
            crypt.update(value);
            hash = toHexString(crypt.digest());
        } catch (NoSuchAlgorithmException e) {
            System.err.println("SHA-1 algorithm is not available...");
            // If SHA-256 is unavailable the whole process ends with status 2 instead of returning.
            System.exit(2);
        }
        return hash;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            // Adding 0x100 always gives three hex digits, and substring(1) keeps the last two
            // zero-padded. Byte 0x0a gives 266 = "10a", which becomes "0a". Byte -1 gives 255 +
            // 256 = 511 = "1ff", which becomes "ff".
            hexString.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }
        return hexString.toString();
    }

    /**
     * Reads exactly expectedBytesLength bytes, or returns null if the stream stays idle too long.
     * A length of zero or less returns an empty array at once.
     */
    public static byte[] GetFullDataStreamFromServer(InputStream s, int expectedBytesLength) throws IOException, InterruptedException {
        ByteArrayOutputStream fullStream = new ByteArrayOutputStream();
        byte[] buffer;
        int timer = Constants.RECEIVE_WAIT_TIMEOUT;
        try {
            // timer only drops while no bytes are available, so the 30000 ms limit counts total
            // idle time, not the whole transfer time.
            while (expectedBytesLength > 0 && timer > 0) {
                int availableBytes = s.available();
                if (availableBytes > 0) {
                    // Never takes more than still expected. With 100 expected and 150 available:
                    // bytesLeft 0, chunk 100. With 100 expected and 60 available: bytesLeft 40,
                    // chunk 60.
                    int bytesLeft = availableBytes > expectedBytesLength ? 0 : expectedBytesLength - availableBytes;
                    int dataChunkSize = availableBytes < expectedBytesLength ? availableBytes : expectedBytesLength;
                    expectedBytesLength = bytesLeft;
                    buffer = new byte[dataChunkSize];
                    int readCount = s.read(buffer);
                    fullStream.write(buffer, 0, readCount);
                    // A short read leaves the rest of the chunk expected.
                    expectedBytesLength += dataChunkSize - readCount;
                } else {
                    // An InterruptedException from this sleep is not caught below and leaves the
                    // method unchanged.
                    Thread.sleep(Constants.RECEIVE_WAIT_STEP);
                    timer -= Constants.RECEIVE_WAIT_STEP;
                }
            }
            if (timer > 0) {
                return fullStream.toByteArray();
            } else {
                return null;
            }
        } catch (IOException e) {
            // Only IOException is rewrapped, with the failing read's message appended.
            throw new IOException("Unable to read full stream from server: " + e.getMessage());
        }
    }

    /**
     * Returns the same EditText so calls can be chained. initText doubles as hint-like placeholder
     * text, handed with both colours to the focus listener.
     */
    public static EditText PrepareEditText(EditText editText, String initText, int initTextColor, int selectedColor, Drawable background) {
        editText.setText(initText);
        editText.setTextColor(initTextColor);
        editText.setBackground(background);
        editText.clearFocus();
        editText.setFocusableInTouchMode(true);
        editText.setOnFocusChangeListener(new HintFocusListener(editText, initText, selectedColor, initTextColor));
        return editText;
    }

    /**
     * si selects powers of 1000 with "kB"-style units, or powers of 1024 with "KiB"-style units.
     * With 1536 and si false: exp = floor(log 1536 / log 1024) = 1, prefix "Ki", 1536 / 1024 =
     * 1.5, giving "1.5 KiB". Values below the unit print as plain bytes, for example "999 B".
     */
    public static String HumanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Bytes this app may still write on the volume that holds path.
     */
    public static long GetFreeSpace(File path) {
        return path.getUsableSpace();
    }

    public static MediaFileType GetMediaFileTypeForPath(Context context, String absPath) {
        MediaFileType mediaFileType = null;
        // absPath must contain "/", or lastIndexOf returns -1 and substring throws.
        String fileFolderPath = absPath.substring(0, absPath.lastIndexOf("/"));
        if (fileFolderPath.contains(Environment.DIRECTORY_DCIM)) {
            // Takes from the last "." anywhere in the path, including the dot. The path must
            // contain a "." or substring throws.
            String extension = absPath.substring(absPath.lastIndexOf("."), absPath.length());
            ArrayList<String> mimeTypes = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.video_mime_types)));
            for (String type : mimeTypes) {
                // A non-matching entry keeps the earlier value, so any one match among the
                // configured video types leaves VIDEO.
                mediaFileType = extension.contains(type) ? MediaFileType.VIDEO : mediaFileType;
            }
            if (mediaFileType == null)
                mediaFileType = MediaFileType.IMAGE;
        } else if (absPath.contains("Screenshot")) {
            mediaFileType = MediaFileType.SCREENSHOT;
        } else {
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            // Scans every external image row for an exact path match, since the query has no
            // selection.
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                mediaFileType = absPath.equals(filePath) ? MediaFileType.IMAGE : mediaFileType;
            }
            cursor.close();
            // Videos are searched only when no image row matched, and anything in neither table
            // becomes CUSTOM_FOLDER_FILE. Every branch therefore assigns a non-null result.
            if (mediaFileType == null) {
                Cursor vCur = context.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);
                while (vCur.moveToNext()) {
                    String filePath = vCur.getString(vCur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    if (absPath.equals(filePath))
                        mediaFileType = MediaFileType.VIDEO;
                }
                vCur.close();
                if (mediaFileType == null) {
                    mediaFileType = MediaFileType.CUSTOM_FOLDER_FILE;
                }
            }
        }
        return mediaFileType;
    }

    public static DeviceType GetDeviceType(Context context) {
        // The answer comes from the boolean resource is_tablet: true gives TABLET, false gives
        // PHONE.
        return context.getResources().getBoolean(R.bool.is_tablet) ? DeviceType.TABLET : DeviceType.PHONE;
    }
}
