/*
 * Handles a preference with both a switch and a clickable body: toggling the switch passes its
 * checked state, with the stored list preference, to PreferencesActivity.setAutoSyncEnabled.
 * Clicks on the body do nothing here.
 */
package unnamed;

import android.preference.ListPreference;
import android.view.View;
import android.widget.Switch;

import com.zalrodor.daemonsync.SwitchPlusClickPreference;
import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class SwitchPlusClickListener
        implements SwitchPlusClickPreference.SwitchPlusClickListener
{
    final ListPreference listPreference;
    final PreferencesActivity activity;

    public SwitchPlusClickListener(PreferencesActivity activity, ListPreference listPreference)
    {
        this.activity = activity;
        this.listPreference = listPreference;
    }

    public final void onCheckedChanged(Switch switchView, boolean checked)
    {
        PreferencesActivity.setAutoSyncEnabled(this.activity, this.listPreference, checked);
    }

    public final void onClick(View view)
    {
    }
}
