/*
 * FragmentActivity base that routes Wi-Fi checks through the shared WifiWaiter and cancels any
 * pending wait on pause.
 */
package com.zalrodor.daemonsync.activities.base;

import android.support.v4.app.FragmentActivity;

public class WifiWaitingActivity extends FragmentActivity
{
    WifiWaiter wifiWaiter;

    @Override
    public void onPause() {

        // Fetched on pause because wifiWaiter stays null until a Wi-Fi check has run.
        wifiWaiter = WifiWaiter.getInstance(this);

        super.onPause();
        wifiWaiter.CancelWait();
    }

    public void CheckRequestEnableWifiAndWait(Runnable afterWifiEnabled)
    {
        if ( wifiWaiter == null )
        {
            wifiWaiter = WifiWaiter.getInstance(this);
        }
        wifiWaiter.CheckRequestEnableWifiAndWait(afterWifiEnabled);
    }
}
