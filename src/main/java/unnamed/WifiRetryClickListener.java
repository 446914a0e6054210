/*
 * Runs from a dialog button and always calls WifiWaiter.enableWifiAndWait with its waiter and
 * action, with no connection check first, unlike WifiCheckClickListener.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalrodor.daemonsync.activities.base.WifiWaiter;

public final class WifiRetryClickListener
        implements DialogInterface.OnClickListener
{
    final WifiWaiter waiter;
    final Runnable action;

    public WifiRetryClickListener(WifiWaiter waiter, Runnable action)
    {
        this.waiter = waiter;
        this.action = action;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        WifiWaiter.enableWifiAndWait(this.waiter, this.action);
    }
}
