/*
 * Runs the contextual action mode of the folder list: it counts checked rows for the title, copies
 * each row's checked state into the SyncFolder selected flag that SyncFolderAdapter paints, and
 * deletes through the activity's remove handler. When the mode ends, every adapter item is
 * unselected, so the highlights are cleared.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;
import com.zalrodor.daemonsync.models.SyncFolder;

public final class FolderMultiChoiceListener
        implements AbsListView.MultiChoiceModeListener
{
    final SyncFolderManageActivity activity;
    /**
     * Number of rows currently checked; reset to 0 when a mode starts and after a delete.
     */
    private int selectedCount;

    public FolderMultiChoiceListener(SyncFolderManageActivity activity)
    {
        this.activity = activity;
        this.selectedCount = 0;
    }

    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
    {
        return false;
    }

    public final void onDestroyActionMode(ActionMode actionMode)
    {
        // Walks indices 0 through getCount() minus 1; with an empty adapter the first test returns
        // at once.
        int i = 0;
        for (;;)
        {
            if (i > -1 + this.activity.adapter.getCount()) {
                return;
            }
            ((SyncFolder)this.activity.adapter.getItem(i)).setSelected(false);
            i += 1;
        }
    }

    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu)
    {
        this.selectedCount = 0;
        this.activity.getMenuInflater().inflate(R.menu.actionbar_menu, menu);
        return true;
    }

    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            default:
                break;
            case R.id.item_delete:
                this.selectedCount = 0;
                this.activity.btnRemoveFolderOnClick(this.activity.getListView());
                // Finishing the mode triggers onDestroyActionMode, which clears the selected
                // flags.
                actionMode.finish();
        }
        return true;
    }

    public final void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean state)
    {
        if (state)
        {
            this.selectedCount = (1 + this.selectedCount);
        }
        else
        {
            this.selectedCount = (-1 + this.selectedCount);
        }
        // The title is the count followed by the selected text; for example, two checks and then
        // one uncheck show 1 followed by that text.
        actionMode.setTitle(new StringBuilder().append("").append(this.selectedCount).append(this.activity.getString(R.string.actionbar_title_selected)).toString());
        ((SyncFolder)this.activity.getListView().getItemAtPosition(position)).setSelected(state);
        // Repaints the rows so the adapter shows the new highlight.
        this.activity.adapter.notifyDataSetChanged();
        this.activity.getListView().getAdapter();
    }
}
