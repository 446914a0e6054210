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

    public FolderTypeChangeListener(PreferencesActivity paramPreferencesActivity, SyncFolderType paramSyncFolderType)
    {
        this.activity = paramPreferencesActivity;
        this.folderType = paramSyncFolderType;
    }

    public final boolean onPreferenceChange(Preference paramPreference, Object paramObject)
    {
        // Only switching the option on opens folder management for this folder type; switching it
        // off is simply accepted. A non-Boolean value throws ClassCastException.
        if (((Boolean)paramObject).booleanValue())
        {
            Intent localIntent = new Intent(this.activity, SyncFolderManageActivity.class);
            localIntent.putExtra("folderManageOption", this.folderType);
            this.activity.startActivity(localIntent);
        }
        return true;
    }
}
