/*
 * Handles the main popup menu: one item opens folder management through the find-server screen and
 * the other opens preferences. Unknown ids return false, so the click is not consumed.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;
import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class MainMenuClickListener
        implements PopupMenu.OnMenuItemClickListener
{
    final MainActivity activity;

    public MainMenuClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onMenuItemClick(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            default:
                return false;
            case R.id.action_manage_folders:
                // Only this item sets the flag to true and settings sets it to false, so the flag
                // records the most recent choice.
                MainActivity.setManagedFromServerMenuFlag(activity, true);
                activity.findServerFragment.StopDiscovery();
                activity.ShowFindServerScreen(false, true);
                return true;
            case R.id.action_settings:
                MainActivity.setManagedFromServerMenuFlag(activity, false);
                activity.startActivity(new Intent(activity, PreferencesActivity.class));
                return true;
        }
    }
}
