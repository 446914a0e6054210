/*
 * Makes sure Wi-Fi is usable before running a callback. On Lollipop and later it checks the Wi-Fi
 * connection and shows an alert if it is down. On older versions it reads the adapter state: it
 * offers to enable Wi-Fi when it is off, and while it is enabling it shows a blocking progress
 * dialog and starts a thread running WaitForWifiRunnable. CancelWait closes that dialog and
 * interrupts the thread. One static instance is shared and replaced when asked for by another
 * Context.
 */
package com.zalrodor.daemonsync.activities.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.Utils;

import unnamed.WaitForWifiRunnable;
import unnamed.WifiCheckClickListener;
import unnamed.WifiRetryClickListener;

public class WifiWaiter {
    public Context context;
    /**
     * The single shared waiter, holding the Context it was created for.
     */
    static WifiWaiter instance;
    Thread waitThread;
    ProgressDialog progressDialog;

    private WifiWaiter(Context ctx){
        context = ctx;
    }

    /**
     * Returns instance when it is set for ctx; otherwise it builds and keeps a new waiter for ctx.
     */
    public static WifiWaiter getInstance(Context ctx) {
        // Contexts are compared by identity, so each activity gets a fresh waiter. The old
        // waiter's dialog and thread are no longer reachable through instance.
        if (instance == null || instance.context != ctx) {
            instance = new WifiWaiter(ctx);
        }
        return instance;
    }

    public void CancelWait()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        // Interrupts only a live thread not already interrupted, and clears the reference only in
        // that case.
        if ( (this.waitThread != null) &&
                (this.waitThread.isInterrupted() == false) &&
                (this.waitThread.getState() != Thread.State.TERMINATED) )
        {
            this.waitThread.interrupt();
            this.waitThread = null;
        }
    }

    public void CheckRequestEnableWifiAndWait(Runnable afterWifiEnabled)
    {
        boolean waitForWifi = false;

        // API 21+ branch: the callback runs right away on the calling thread when Wi-Fi is
        // connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected() == false) {
                Utils.ShowOkAlert(context, context.getString(R.string.text_wifi_connection), context.getString(R.string.text_error_wifi_off), new WifiCheckClickListener(this, afterWifiEnabled) );
            } else {
                afterWifiEnabled.run();
            }
        }
        else
        {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifi.getWifiState();
            // WIFI_STATE_DISABLING, WIFI_STATE_DISABLED, WIFI_STATE_ENABLING, WIFI_STATE_ENABLED, WIFI_STATE_UNKNOWN
            if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                Utils.ShowYesNoAlert(context, context.getString(R.string.text_wifi_connection), context.getString(R.string.text_error_enable_wifi_requiered), new WifiRetryClickListener(this, afterWifiEnabled), null);
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                waitForWifi = true;
            } else {
                afterWifiEnabled.run();
            }
        }

        if (waitForWifi)
        {
            this.startWifiWait(afterWifiEnabled);
        }
    }

    private void startWifiWait(Runnable afterWifiEnabled) {
        // Enable WIFI
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Asks the system to turn Wi-Fi on before waiting for it.
        wifi.setWifiEnabled(true);

        // Show dialog
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.text_please_wait));
        progressDialog.setMessage(context.getString(R.string.text_wifi_waiting));
        // The user cannot dismiss the dialog; CancelWait closes it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        // Wait for complete WIFI enabling in another thread
        waitThread = new Thread(new WaitForWifiRunnable(this, afterWifiEnabled));
        waitThread.start();
    }

    /**
     * Static entry that lets other classes start the wait on a given waiter, since startWifiWait
     * is private.
     */
    public static void enableWifiAndWait(WifiWaiter waiter, Runnable afterWifiEnabled) {
        waiter.startWifiWait(afterWifiEnabled);
    }
}
