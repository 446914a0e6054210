package unnamed;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

import com.zalrodor.daemonsync.Settings;

final class DeleteAfterSyncConfirmListener
        implements DialogInterface.OnClickListener
{
    final DeleteAfterSyncChangeListener owner;

    DeleteAfterSyncConfirmListener(DeleteAfterSyncChangeListener paramDeleteAfterSyncChangeListener)
    {
        this.owner = paramDeleteAfterSyncChangeListener;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The change itself was rejected, so the setting is saved and the box ticked here. The
        // preference must be a CheckBoxPreference.
        Settings.setIsDeleteFilesAfterSync(this.owner.activity, true);
        ((CheckBoxPreference)this.owner.preference).setChecked(true);
    }
}
