/*
 * Runs the whole app for a person to look at rather than to assert on. When -Dstart.server is set,
 * a DesktopServer is started over that folder first. The crash report endpoint and the Android
 * system setup (Wi-Fi, Play Store) also come up before MainActivity is launched, so they already
 * answer from the app's first moment. After the set run time it screenshots whichever activity is
 * then in front, prints that activity's texts and counts the crash reports received.
 */
package com.zalrodor.daemonsync;

import android.app.Activity;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import desktopserver.DesktopServer;
import reportendpoint.ReportEndpoint;

import java.io.File;

/**
 * The app's start in its host, Robolectric (README: `mvn -q test -Dtest=AppStart`). Creates the
 * app and its launcher activity, plays the system's part (Wi-Fi up on 127.0.0.1, started services
 * run, the Play Store's billing stand-in) beside the crash report endpoint, lets the app run for
 * -Dstart.seconds (default 12), then prints the texts on screen and saves
 * a screenshot to -Dstart.png (default target/start.png). With -Dstart.server=FOLDER the replacement
 * desktop server runs beside it (name "Desktop", PIN -Dstart.pin, default 1234), listening on the
 * test network of the JVM's own network namespace, where the app's broadcast discovery finds it.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        String folder = System.getProperty("start.server");
        if (folder != null) {
            // The PIN property is read again in the message below with the same default, so both
            // show the same value.
            DesktopServer server = new DesktopServer(new File(folder), "Desktop", System.getProperty("start.pin", "1234"), DesktopServer.DEFAULT_PORT);
            server.address = "0.0.0.0";
            server.start();
            System.out.println("== replacement server in " + folder + ", PIN " + System.getProperty("start.pin", "1234"));
        }
        // Kept in a variable only so that its collected reports can be counted at the end.
        ReportEndpoint reports = new ReportEndpoint(ReportEndpoint.DEFAULT_PORT); // crash reports (README)
        AndroidSystem system = new AndroidSystem().wifiConnected().playStore();
        system.reportWifiConnected();
        system.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Seconds to milliseconds as a long: the default 12 gives 12000 ms, and 1000L keeps large
        // values from overflowing int.
        system.runFor(1000L * Integer.getInteger("start.seconds", 12));

        // This may be another activity than the launched one, for example the settings screen the
        // app can open on its first start.
        Activity screen = system.current();
        File png = new File(System.getProperty("start.png", "target/start.png"));
        AndroidSystem.screenshot(screen, png);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + AndroidSystem.screenTexts(screen)
                + "\n== screenshot: " + png.getAbsolutePath() + "\n== crash reports: " + reports.reports.size());
    }
}
