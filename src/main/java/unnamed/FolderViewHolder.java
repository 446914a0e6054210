package unnamed;

import android.widget.TextView;

final class FolderViewHolder
{
    TextView label;
    final SyncFolderAdapter adapter;

    private FolderViewHolder(SyncFolderAdapter paramSyncFolderAdapter) {
        this.adapter = paramSyncFolderAdapter;
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    FolderViewHolder(SyncFolderAdapter paramSyncFolderAdapter, byte paramByte)
    {
        this(paramSyncFolderAdapter);
    }
}
