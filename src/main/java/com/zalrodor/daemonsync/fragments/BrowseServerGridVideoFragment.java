/*
 * Shows server preview files in a thumbnail grid under a pull-to-refresh layout, with a scrollable
 * text panel shown when the grid is empty. Views are only inflated and found in onCreateView. The
 * first onStart per view hands them to the base class through init, grid setup, swipe setup and
 * hideProgress, in that order. A refresh gesture finishes any open selection mode and asks the
 * host BrowseServerFilesActivity to Refresh. It then schedules a StopVideoRefreshRunnable built
 * with this fragment to run after 1000 ms.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;

import unnamed.StopVideoRefreshRunnable;

public class BrowseServerGridVideoFragment extends BrowseServerGridFragment implements SwipeRefreshLayout.OnRefreshListener {
    private GridView gridView;
    public SwipeRefreshLayout swipeRefreshLayout;
    boolean initialized = false;
    TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_server_browse_grid, container, false);
        gridView = (GridView) rootView.findViewById(R.id.server_browse_grid2);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.emptyElement);
        // The layout must keep a TextView as the ScrollView's first child for this cast to
        // succeed.
        infoText = (TextView) scrollView.getChildAt(0);
        gridView.setEmptyView(scrollView);
        // A new view (the fragment kept, e.g. back from the back stack) is wired again in onStart.
        initialized = false;
         return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart repeats on every return. The flag keeps init and listener setup to once per
        // view.
        if (!initialized){
            super.init(gridView, swipeRefreshLayout);
            super.setupThumbnailGridView();
            super.setupSwipeLayout(this);
            super.hideProgress();
            initialized = true;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        initialized = false;
    }

    @Override
    public void onRefresh() {
        // The current selection ends before the host reloads the grid's files.
        if (actionMode != null)
            actionMode.finish();
        ((BrowseServerFilesActivity)getActivity()).Refresh();
        final Handler handler = new Handler();
        // The new Handler runs the task on the looper of the calling UI thread.
        handler.postDelayed(new StopVideoRefreshRunnable(this), 1000);
    }
    public void SetInfoText(String infoText){
        // infoText is set in onCreateView; calling this before then throws a NullPointerException.
        this.infoText.setText(infoText);
    }
}
