/*
 * Closes the folder management screen when the bound view is clicked, by calling finish on the
 * activity passed to the constructor.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;

public final class CloseFolderManageClickListener
        implements View.OnClickListener
{
    final SyncFolderManageActivity activity;

    public CloseFolderManageClickListener(SyncFolderManageActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.finish();
    }
}
