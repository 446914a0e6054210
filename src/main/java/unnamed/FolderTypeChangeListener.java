/*
 * Opens the folder management screen for this listener's folder type when its preference is
 * switched on, passing the type as the "folderManageOption" extra. Switching off opens nothing,
 * and the method returns true either way, so both states are stored.
 */
package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zalrodor.daemonsync.activities.PreferencesActivity;
import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;
import com.zalrodor.daemonsync.models.SyncFolderType;

public final class FolderTypeChangeListener
        implements Preference.OnPreferenceChangeListener
{
    final SyncFolderType folderType;
    final PreferencesActivity activity;

    public FolderTypeChangeListener(PreferencesActivity activity, SyncFolderType folderType)
    {
        this.activity = activity;
        this.folderType = folderType;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // newValue must be a Boolean; any other type throws ClassCastException.
        if (((Boolean)newValue).booleanValue())
        {
            Intent intent = new Intent(this.activity, SyncFolderManageActivity.class);
            intent.putExtra("folderManageOption", this.folderType);
            this.activity.startActivity(intent);
        }
        return true;
    }
}
