/*
 * Passes a two-state preference's new value, with the stored list preference, to
 * PreferencesActivity.setAutoSyncEnabled and always accepts the change. The same helper serves the
 * switch in SwitchPlusClickListener.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class ListPreferenceChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final ListPreference listPreference;
    final PreferencesActivity activity;

    public ListPreferenceChangeListener(PreferencesActivity activity, ListPreference listPreference)
    {
        this.activity = activity;
        this.listPreference = listPreference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        PreferencesActivity.setAutoSyncEnabled(this.activity, this.listPreference, ((Boolean)newValue).booleanValue());
        return true;
    }
}
