/*
 * Runs an action from a dialog button only when Wi-Fi is available. It reads ConnectivityManager's
 * Wi-Fi network info afresh on each click, so a connection made after the dialog opened is seen.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.zalrodor.daemonsync.activities.base.WifiWaiter;

public final class WifiCheckClickListener
        implements DialogInterface.OnClickListener
{
    final Runnable action;
    final WifiWaiter waiter;

    public WifiCheckClickListener(WifiWaiter waiter, Runnable action)
    {
        this.waiter = waiter;
        this.action = action;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // If Wi-Fi is connected, the action runs
        // now; otherwise the waiter requests Wi-Fi and waits.
        if (((ConnectivityManager)this.waiter.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
        {
            this.action.run();
            return;
        }
        this.waiter.CheckRequestEnableWifiAndWait(this.action);
    }
}
