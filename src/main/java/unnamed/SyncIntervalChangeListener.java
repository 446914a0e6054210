/*
 * Saves the new sync interval, as the text from newValue.toString(), into the last sync interval
 * setting, and always accepts the change, so the preference stores it too.
 */
package unnamed;

import android.preference.Preference;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class SyncIntervalChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;

    public SyncIntervalChangeListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        Settings.setLastSyncInterval(this.activity.getApplicationContext(), newValue.toString());
        return true;
    }
}
