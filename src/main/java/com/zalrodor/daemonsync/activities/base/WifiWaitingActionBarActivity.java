/*
 * ActionBarActivity base that routes Wi-Fi checks through the shared WifiWaiter and cancels any
 * pending wait on pause.
 */
package com.zalrodor.daemonsync.activities.base;

import android.support.v7.app.ActionBarActivity;

public class WifiWaitingActionBarActivity extends ActionBarActivity {

    WifiWaiter wifiWaiter;

    @Override
    protected void onPause() {

        // Fetched on pause because wifiWaiter stays null until a Wi-Fi check has run.
        wifiWaiter = WifiWaiter.getInstance(this);

        super.onPause();
        wifiWaiter.CancelWait();
    }

    protected void CheckRequestEnableWifiAndWait(Runnable afterWifiEnabled)
    {
        if ( wifiWaiter == null )
        {
            wifiWaiter = WifiWaiter.getInstance(this);
        }
        wifiWaiter.CheckRequestEnableWifiAndWait(afterWifiEnabled);
    }
}
