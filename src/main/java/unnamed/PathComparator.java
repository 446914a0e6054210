package unnamed;

import com.zalrodor.daemonsync.models.SyncFolder;

import java.text.Collator;
import java.util.Comparator;

final class PathComparator
        implements Comparator
{
    final SyncFolderAdapter adapter;
    final Collator collator;

    PathComparator(SyncFolderAdapter paramSyncFolderAdapter, Collator paramCollator)
    {
        this.adapter = paramSyncFolderAdapter;
        this.collator = paramCollator;
    }

    /**
     * Compares by path only, so equal paths give 0. Both items must be SyncFolder, or a
     * ClassCastException is thrown.
     */
    public final int compare(Object paramObject1, Object paramObject2)
    {
        SyncFolder localSyncFolder1 = (SyncFolder)paramObject1;
        SyncFolder localSyncFolder2 = (SyncFolder)paramObject2;
        return this.collator.compare(localSyncFolder1.getPath(), localSyncFolder2.getPath());
    }
}
