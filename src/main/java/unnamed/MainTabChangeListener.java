/*
 * Records which browsing tab was opened last by mapping the tab id to a grid tab on the host
 * activity, which must be a BrowseServerFilesActivity.
 */
package unnamed;

import android.util.Log;
import android.widget.TabHost;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.fragments.BrowseServerMainFragment;

public final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final BrowseServerMainFragment fragment;

    public MainTabChangeListener(BrowseServerMainFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Ids are matched exactly: "video" gives VIDEO, "photo" gives PHOTO and "all_files" gives
        // OTHER. A null tabId throws NullPointerException here.
        if (tabId.equals("video")){
            ((BrowseServerFilesActivity)fragment.getActivity()).SetLastOpenedTab(BrowseServerFilesActivity.GridTab.VIDEO);
        }
        else if(tabId.equals("photo")){
            ((BrowseServerFilesActivity)fragment.getActivity()).SetLastOpenedTab(BrowseServerFilesActivity.GridTab.PHOTO);
        }
        else if(tabId.equals("all_files")){
            ((BrowseServerFilesActivity)fragment.getActivity()).SetLastOpenedTab(BrowseServerFilesActivity.GridTab.OTHER);
        }
        else{
            // Any other id leaves the last opened tab unchanged and only logs an error.
            Log.e("BrowseServerMainFragm", "Unknown tab!!!");
        }
    }
}
