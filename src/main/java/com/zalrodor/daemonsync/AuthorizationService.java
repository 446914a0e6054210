/*
 * Runs one PIN authorization against a discovered server on the IntentService worker thread and
 * reports the outcome through the ResultReceiver passed in the intent. It opens the socket,
 * handshakes and authorizes through the BaseService helpers, which share one connection and must
 * run in that order, and after success it asks for the new-file count.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.OSType;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.models.DiscoveredServer;

/*
* Service to authorize on server with PIN
* */
public class AuthorizationService extends BaseService
{

    public AuthorizationService()
    {
        super("AuthorizationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        PowerManager manager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running through the network exchange; it is released
        // before returning on a null intent and again after the exchange.
        PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();

        if (intent == null)
        {
            wakeLock.release();
            return;
        }

        Bundle extras = intent.getExtras();
        DiscoveredServer server = (DiscoveredServer) extras.get("server");
        String pin = extras.getString("pin");
        int screenHeight = extras.getInt("screenHeight");
        int screenWidth = extras.getInt("screenWidth");
        int port = server.getPort();
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        OSType osType = OSType.ANDROID;
        DeviceType deviceType;
        // The resource flag picks TABLET or PHONE for the authorization message.
        if(getResources().getBoolean(R.bool.isTablet))
            deviceType = DeviceType.TABLET;
        else
            deviceType = DeviceType.PHONE;

        try
        {
            // The && chain runs each step only after the one before returned true; these steps
            // report failure by throwing MediaSyncException, which is handled below.
            if (OpenSocket(server, port, 5) &&
                    HandShake() &&
                    Authorize(pin, screenHeight, screenWidth, osType, deviceType))
            {
                // Success is sent before the new-files check, which catches its own errors, so
                // that check cannot undo a reported success.
                receiver.send(DTError.DTERR_SUCCESS.getValue(), null);
                CheckNewFilesCount();
            }
            CloseSocket();
        } catch (
                MediaSyncException e
                )
        {
            Bundle data = new Bundle();
            // The server travels with the error code so the receiver knows which server failed.
            data.putSerializable("server", server);
            receiver.send(e.getDtError().getValue(), data);
            CloseSocket();
        }

        wakeLock.release();
    }
}
