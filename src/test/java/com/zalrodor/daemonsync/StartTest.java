/*
 * Launches the main screen on a fresh device with Wi-Fi connected and no server stored, then polls
 * for up to five seconds until the find-server screen's title appears among the screen's texts.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalrodor.daemonsync.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withNoServerStoredTheAppStartsOnTheFindServerScreen() throws Exception {
        AndroidSystem system = new AndroidSystem().wifiConnected();
        Activity main = system.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        String title = main.getString(R.string.dt_searching_for_servers_title);
        system.waitUntil("the find-server screen", 5000, () -> AndroidSystem.screenTexts(main).contains(title));
    }
}
