package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.zalrodor.daemonsync.activities.PreferencesActivity;
import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;
import com.zalrodor.daemonsync.models.SyncFolderType;

public final class OpenCustomFolderClickListener
        implements Preference.OnPreferenceClickListener
{
    final PreferencesActivity activity;

    public OpenCustomFolderClickListener(PreferencesActivity paramPreferencesActivity)
    {
        this.activity = paramPreferencesActivity;
    }

    /**
     * Opens folder management with CUSTOM under the "folderManageOption" extra, the same key
     * FolderTypeChangeListener uses; returning true marks the click handled.
     */
    public final boolean onPreferenceClick(Preference paramPreference)
    {
        Intent localIntent = new Intent(this.activity, SyncFolderManageActivity.class);
        localIntent.putExtra("folderManageOption", SyncFolderType.CUSTOM);
        this.activity.startActivity(localIntent);
        return true;
    }
}
