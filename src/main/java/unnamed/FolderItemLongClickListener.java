package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;

public final class FolderItemLongClickListener
        implements AdapterView.OnItemLongClickListener
{
    final SyncFolderManageActivity activity;

    public FolderItemLongClickListener(SyncFolderManageActivity paramSyncFolderManageActivity)
    {
        this.activity = paramSyncFolderManageActivity;
    }

    public final boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // Checks the long-pressed row; returning false leaves the long click unconsumed for other
        // handlers.
        this.activity.getListView().setItemChecked(paramInt, true);
        return false;
    }
}
