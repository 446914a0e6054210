/*
 * Forwards a row's delete-button click, with the button view, to the activity's
 * btnRemoveFolderOnClick, the same handler the action-mode delete calls.
 */
package unnamed;

import android.view.View;

final class RemoveFolderClickListener
        implements View.OnClickListener
{
    final SyncFolderAdapter adapter;

    RemoveFolderClickListener(SyncFolderAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final void onClick(View view)
    {
        this.adapter.activity.btnRemoveFolderOnClick(view);
    }
}
