/*
 * On OK in the delete-after-sync confirmation, stores the setting as true and checks the owner's
 * preference, which must be a CheckBoxPreference, doing by hand what the refused change would have
 * done.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.zalrodor.daemonsync.Settings;

final class DeleteAfterSyncConfirmListener
        implements DialogInterface.OnClickListener
{
    final DeleteAfterSyncChangeListener owner;

    DeleteAfterSyncConfirmListener(DeleteAfterSyncChangeListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Settings.setIsDeleteFilesAfterSync(this.owner.activity, true);
        ((CheckBoxPreference)this.owner.preference).setChecked(true);
    }
}
