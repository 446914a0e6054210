/*
 * Puts a confirmation dialog in front of turning on delete-after-sync, and hands itself to the
 * confirm and cancel listeners so they can reach its activity and preference. Turning the option
 * off, or a value equal to the stored one, is accepted at once.
 */
package unnamed;

import android.preference.Preference;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.activities.PreferencesActivity;
import com.zalrodor.daemonsync.commons.Utils;

public final class DeleteAfterSyncChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final Preference preference;
    final PreferencesActivity activity;

    public DeleteAfterSyncChangeListener(PreferencesActivity activity, Preference preference)
    {
        this.activity = activity;
        this.preference = preference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if (((newValue instanceof Boolean)) && (((Boolean)newValue).booleanValue() != Settings.getIsDeleteFilesAfterSync(this.activity)) && (((Boolean)newValue).booleanValue()))
        {
            Utils.ShowTwoButtonsAlert(this.activity, this.activity.getString(R.string.delete_files_confirm_title), this.activity.getString(R.string.delete_files_confirm_body), this.activity.getString(R.string.ok), new DeleteAfterSyncConfirmListener(this), this.activity.getString(R.string.cancel), new DeleteAfterSyncCancelListener(this));
            // Refusing the change keeps the box unchecked until the confirm listener saves the
            // setting and checks the box itself.
            return false;
        }
        return true;
    }
}
