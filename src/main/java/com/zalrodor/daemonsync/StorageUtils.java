/*
 * Reads the SECONDARY_STORAGE environment variable as a colon-separated list of paths. Returns the
 * first path that is an existing directory, and readable when asked, or null when the variable is
 * unset or no path qualifies.
 */
package com.zalrodor.daemonsync;

import java.io.File;

/**
 * Finds the removable SD card, whose DCIM folder is synced beside the internal one.
 */
public class StorageUtils {
    /**
     * @param mustBeReadable when true, a card that is listed but cannot be read counts as absent
     * @return the root of the removable card, or null when the device has none
     */
    public static String getExternalSdCardPath(boolean mustBeReadable) {
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary == null) {
            return null;
        }
        // Example: "/storage/a:/storage/b" where only /storage/b exists returns "/storage/b".
        for (String path : secondary.split(":")) {
            File root = new File(path);
            if (root.isDirectory() && (!mustBeReadable || root.canRead())) {
                return path;
            }
        }
        return null;
    }
}
