/*
 * Library-wide constants: the version string that HospLog.getVersion returns, plus a tag.
 */
package com.zenvara.hosplog;

public class Config {
    public final static String version = "0.5";
    public final static String TAG = "HospLog";

}
