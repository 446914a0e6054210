/*
 * Waits for Wi-Fi through Utils.WaitForWifi with the waiter's context and the given action, then
 * calls CancelWait on the waiter once that call returns.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.base.WifiWaiter;
import com.zalrodor.daemonsync.commons.Utils;

public final class WaitForWifiRunnable
        implements Runnable
{
    final WifiWaiter waiter;
    final Runnable action;

    public WaitForWifiRunnable(WifiWaiter waiter, Runnable action)
    {
        this.waiter = waiter;
        this.action = action;
    }

    public final void run()
    {
        Utils.WaitForWifi(this.waiter.context, this.action);
        this.waiter.CancelWait();
    }
}
