/*
 * Pages full-file previews over the activity's filesList, one FullFilePreviewFragment per
 * position; LoadFileListTask fills that list first.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalrodor.daemonsync.activities.ShowFullServerFileActivity;
import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;

public final class FilePreviewPagerAdapter
        extends FragmentStatePagerAdapter
{
    FullFilePreviewFragment currentFragment = null;
    final ShowFullServerFileActivity activity;

    public FilePreviewPagerAdapter(ShowFullServerFileActivity activity, FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.activity = activity;
    }

    public final Fragment getItem(int position)
    {
        // Holds the last fragment created, which need not be the one on screen, since the pager
        // may create neighbouring pages ahead.
        this.currentFragment = new FullFilePreviewFragment();
        this.currentFragment.SetServerPreviewFile(this.activity.filesList.get(position));
        return this.currentFragment;
    }

    public final int getCount()
    {
        return this.activity.filesList.size();
    }

    public final int getItemPosition(Object object)
    {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
        // fragments.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
