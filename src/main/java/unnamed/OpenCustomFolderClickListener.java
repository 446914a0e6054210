/*
 * Opens the folder management screen for the CUSTOM folder type when the preference is clicked,
 * using the same "folderManageOption" extra as FolderTypeChangeListener. Returning true marks the
 * click as handled.
 */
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

    public OpenCustomFolderClickListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = new Intent(this.activity, SyncFolderManageActivity.class);
        intent.putExtra("folderManageOption", SyncFolderType.CUSTOM);
        this.activity.startActivity(intent);
        return true;
    }
}
