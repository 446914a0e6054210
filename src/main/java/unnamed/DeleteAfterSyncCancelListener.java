/*
 * Handles the cancel button of the delete-after-sync confirmation and changes nothing, so the
 * setting stays off because the change listener had already refused the change.
 */
package unnamed;

import android.content.DialogInterface;

final class DeleteAfterSyncCancelListener
        implements DialogInterface.OnClickListener
{
    final DeleteAfterSyncChangeListener owner;

    DeleteAfterSyncCancelListener(DeleteAfterSyncChangeListener owner)
    {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
