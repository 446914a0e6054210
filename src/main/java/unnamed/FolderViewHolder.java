package unnamed;

import android.widget.TextView;

final class FolderViewHolder
{
    TextView label;
    final SyncFolderAdapter adapter;

    private FolderViewHolder(SyncFolderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    FolderViewHolder(SyncFolderAdapter adapter, byte unused)
    {
        this(adapter);
    }
}
