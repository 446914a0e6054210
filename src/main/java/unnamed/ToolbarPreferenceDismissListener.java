/*
 * Closes the dialog of the PreferenceScreen whose key matches this preference, found through its
 * PreferenceManager. The found preference must be a PreferenceScreen whose dialog is non-null.
 */
package unnamed;

import android.preference.PreferenceScreen;
import android.view.View;

import com.zalrodor.daemonsync.fragments.ToolbarPreference;

public final class ToolbarPreferenceDismissListener implements View.OnClickListener {
    final ToolbarPreference preference;

    public ToolbarPreferenceDismissListener(ToolbarPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(View v) {
        ((PreferenceScreen) preference.getPreferenceManager().findPreference(preference.getKey())).getDialog().dismiss();
    }
}
