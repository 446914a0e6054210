/*
 * Posted to the UI thread by LoadFileListTask after filesList is loaded; sets up the preview pager
 * for that task's activity.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.ShowFullServerFileActivity;

final class UpdateFileListOnUiRunnable
        implements Runnable
{
    final LoadFileListTask loader;

    UpdateFileListOnUiRunnable(LoadFileListTask loader)
    {
        this.loader = loader;
    }

    public final void run()
    {
        ShowFullServerFileActivity.setupPagerFor(this.loader.activity);
    }
}
