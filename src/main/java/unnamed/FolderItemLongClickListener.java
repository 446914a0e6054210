/*
 * On a long press in the folder list, marks the pressed row as checked in the activity's list
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;

public final class FolderItemLongClickListener
        implements AdapterView.OnItemLongClickListener
{
    final SyncFolderManageActivity activity;

    public FolderItemLongClickListener(SyncFolderManageActivity activity)
    {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        this.activity.getListView().setItemChecked(position, true);
        // Returning false leaves the long press unconsumed, so other handlers may still act on it.
        return false;
    }
}
