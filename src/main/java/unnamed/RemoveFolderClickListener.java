package unnamed;

import android.view.View;

final class RemoveFolderClickListener
        implements View.OnClickListener
{
    final SyncFolderAdapter adapter;

    RemoveFolderClickListener(SyncFolderAdapter paramSyncFolderAdapter)
    {
        this.adapter = paramSyncFolderAdapter;
    }

    /**
     * Passes the clicked button view, not the row, to the activity.
     */
    public final void onClick(View paramView)
    {
        this.adapter.activity.btnRemoveFolderOnClick(paramView);
    }
}
