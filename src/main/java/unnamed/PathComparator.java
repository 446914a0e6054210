/*
 * Orders SyncFolder items by path with the given Collator, so the order follows that collator's
 * locale rules rather than raw character codes; SyncFolderAdapter.sortByPath uses it. Arguments
 * that are not SyncFolder throw ClassCastException.
 */
package unnamed;

import com.zalrodor.daemonsync.models.SyncFolder;

import java.text.Collator;
import java.util.Comparator;

final class PathComparator
        implements Comparator
{
    final SyncFolderAdapter adapter;
    final Collator collator;

    PathComparator(SyncFolderAdapter adapter, Collator collator)
    {
        this.adapter = adapter;
        this.collator = collator;
    }

    public final int compare(Object first, Object second)
    {
        SyncFolder firstFolder = (SyncFolder)first;
        SyncFolder secondFolder = (SyncFolder)second;
        return this.collator.compare(firstFolder.getPath(), secondFolder.getPath());
    }
}
