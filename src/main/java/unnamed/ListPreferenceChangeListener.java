package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class ListPreferenceChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final ListPreference listPreference;
    final PreferencesActivity activity;

    public ListPreferenceChangeListener(PreferencesActivity paramPreferencesActivity, ListPreference paramListPreference)
    {
        this.activity = paramPreferencesActivity;
        this.listPreference = paramListPreference;
    }

    public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
    {
        // The new value must be a Boolean, or a ClassCastException is thrown.
        // SwitchPlusClickListener calls the same setter, so both paths apply it alike.
        PreferencesActivity.setAutoSyncEnabled(this.activity, this.listPreference, ((Boolean)paramObject).booleanValue());
        return true;
    }
}
