package com.zenvara.hosplog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Endpoint, timeouts and app identity. url starts null and both timeouts start at 0 until a setter
 * or subclass fills them in.
 */
public class HospLogConfig {

    private String url;
    private int readTimeout;
    private int connectTimeout;

    private String appPackage;          // Application package name
    private String appVersion;          // Application version name
    private String userId;

    /**
     * A null context leaves appPackage and appVersion null.
     */
    public HospLogConfig(Context context) {
        url = null;
        readTimeout = 0;
        connectTimeout = 0;

        // Package and version have no setters, so they are fixed once the constructor returns.
        appPackage = null;
        appVersion = null;
        userId = null;

        if (context != null) {
            appPackage = context.getPackageName();
            try {
                // Flags 0 asks only for the basic package info.
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(appPackage, 0);
                if (pinfo != null) {
                    // versionName is copied as is and may itself be null.
                    appVersion = pinfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the readTimeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * @param readTimeout the readTimeout to set
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * @return the connectTimeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @param connectTimeout the connectTimeout to set
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * @return the appPackage
     */
    public String getAppPackage() {
        return appPackage;
    }

    /**
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
