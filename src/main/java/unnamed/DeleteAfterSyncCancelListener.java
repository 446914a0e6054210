package unnamed;

import android.content.DialogInterface;

final class DeleteAfterSyncCancelListener
        implements DialogInterface.OnClickListener
{
    final DeleteAfterSyncChangeListener owner;

    DeleteAfterSyncCancelListener(DeleteAfterSyncChangeListener paramDeleteAfterSyncChangeListener)
    {
        this.owner = paramDeleteAfterSyncChangeListener;
    }

    /**
     * Nothing to undo: the change was already rejected, so the setting stays off.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
