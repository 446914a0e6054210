/*
 * Caches a folder row's label view so getView can skip repeated lookups.
 */
package unnamed;

import android.widget.TextView;

final class FolderViewHolder
{
    TextView label;
    final SyncFolderAdapter adapter;

    FolderViewHolder(SyncFolderAdapter adapter) {
        this.adapter = adapter;
    }
}
