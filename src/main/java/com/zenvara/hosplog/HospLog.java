/*
 * Static front end of a report library: init stores one shared config and installs a crash
 * handler, while sendException and sendEvent turn their arguments into a map of string fields.
 * Each report is then handed, with a ReportType and an optional listener, to a HospLogReportTask
 * run on its own thread. sendException returns that thread so the crash handler can wait for it.
 */
package com.zenvara.hosplog;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import unnamed.HospLogReportTask;

public class HospLog {
    /**
     * Shared by every caller; it stays null until init runs, and getConfig returns it as is.
     */
    private static HospLogConfig config;

    /**
     * @return the config
     */
    public static HospLogConfig getConfig() {
        return config;
    }

    public static void init(HospLogConfig config) {
        HospLog.config = config;

        // Replaces the process-wide default handler. The ExceptionHandler built here captures the
        // default in place at that moment, so a second init puts a new handler in front of the
        // first.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    }

    private static Thread sendReport(ReportType type, Map data, OnResponseStatusListener listener) {
        // Every report starts its own new thread. Nothing here waits for it or limits how many
        // run; the thread is returned for a caller that must wait (the crash handler).
        Thread t = new Thread(new HospLogReportTask(type, data, listener));
        t.start();
        return t;
    }

    public static Thread sendException(String description, Throwable throwable) {
        return sendException(description, throwable, null);
    }

    public static Thread sendException(String description, Throwable throwable, OnResponseStatusListener listener) {
        Map<String, String> data = new HashMap<>();

        // A null or empty description is left out of the map, not sent as an empty field.
        if (!TextUtils.isEmpty(description))
            data.put("description", description);

        if (throwable != null) {
            StringWriter sw = new StringWriter();
            // The printed trace includes any cause chain and becomes the stacktrace field as one
            // string.
            throwable.printStackTrace(new PrintWriter(sw));
            data.put("stacktrace", sw.toString());
        }

        return sendReport(ReportType.EXCEPTION, data, listener);
    }

    public static void sendEvent(String title, String description) {
        sendEvent(title, description, null);
    }

    public static void sendEvent(String title, String description, OnResponseStatusListener listener) {
        Map<String, String> data = new HashMap<>();

        // With both title and description empty, an empty map is still sent as an EVENT.
        if (!TextUtils.isEmpty(title))
            data.put("title", title);
        if (!TextUtils.isEmpty(description))
            data.put("description", description);
        // The thread is not returned here, so callers of sendEvent cannot wait for the report.
        sendReport(ReportType.EVENT, data, listener);
    }

    public static String getVersion() {
        return Config.version;
    }
}
