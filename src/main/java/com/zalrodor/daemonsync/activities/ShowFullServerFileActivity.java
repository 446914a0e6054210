/*
 * Shows server file previews in a pager. The list comes from the intent extra or, when absent,
 * from LoadFileListTask on a separate thread. Either path ends in setupPagerFor, which needs
 * filesList set and makes view calls.
 */
package com.zalrodor.daemonsync.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import java.util.ArrayList;

import unnamed.FilePreviewPagerAdapter;
import unnamed.LoadFileListTask;

/**
 * Full-screen, swipeable preview of the server files of the grid that was open. A list too long
 * for the intent is read from the file BrowseServerFilesActivity wrote.
 */
public class ShowFullServerFileActivity extends FragmentActivity {
    /**
     * Null until the intent or LoadFileListTask supplies it.
     */
    public ArrayList<ServerPreviewFile> filesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_full_server_file);

        filesList = (ArrayList<ServerPreviewFile>) getIntent().getSerializableExtra("filesList");
        if (filesList == null) {
            // Runs off the main thread, so whatever it does with the views after loading has to
            // get back to the main thread.
            new Thread(new LoadFileListTask(this)).start();
        }
        else {
            setupPagerFor(this);
        }
    }

    public BrowseServerFilesActivity.GridTab GetLastOpenedTab() {
        // Null when the intent carries no "selectedTab".
        return (BrowseServerFilesActivity.GridTab) getIntent().getSerializableExtra("selectedTab");
    }

    /**
     * Shows filesList in the pager, opened at the file that was tapped.
     */
    public static void setupPagerFor(ShowFullServerFileActivity activity) {
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.viewPager);
        viewPager.setAdapter(new FilePreviewPagerAdapter(activity, activity.getSupportFragmentManager()));

        ServerPreviewFile shownFile = (ServerPreviewFile) activity.getIntent().getSerializableExtra("server_preview_file");
        for (int i = 0; i < activity.filesList.size(); i++) {
            ServerPreviewFile file = activity.filesList.get(i);
            // A file matches on both relative path and owner MAC, so the same path from two
            // devices stays apart. TextUtils.equals counts two nulls as equal. With no match, the
            // pager stays on the first page.
            if (file.getRelativePath().equals(shownFile.getRelativePath()) && TextUtils.equals(file.getOwnerMac(), shownFile.getOwnerMac())) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }
}
