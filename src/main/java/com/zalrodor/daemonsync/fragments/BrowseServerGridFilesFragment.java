/*
 * Shows server preview files in a thumbnail grid inside a pull-to-refresh layout, with a
 * scrollable text panel as the grid's empty view. onCreateView only inflates the layout and looks
 * up views. The first onStart per view hands them to the base class in the order init, grid setup,
 * swipe setup, hideProgress. A pull to refresh ends any open selection mode and asks the host
 * BrowseServerFilesActivity to reload. After 1000 ms it posts a StopFilesRefreshRunnable built
 * with this fragment.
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

import unnamed.StopFilesRefreshRunnable;

public class BrowseServerGridFilesFragment extends BrowseServerGridFragment implements SwipeRefreshLayout.OnRefreshListener {
    private GridView gridView;
    public SwipeRefreshLayout swipeRefreshLayout;
    boolean initialized;
    TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_server_browse_grid, container, false);
        gridView = (GridView) rootView.findViewById(R.id.server_browse_grid2);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.emptyElement);
        // The info text is the ScrollView's first child; the layout must keep a TextView there or
        // this cast fails.
        infoText = (TextView) scrollView.getChildAt(0);
        gridView.setEmptyView(scrollView);
        // A new view (the fragment kept, e.g. back from the back stack) is wired again in onStart.
        initialized = false;
         return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground. The flag makes the base-class setup run
        // once per view.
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
        // Ending the action mode first clears the current selection before the grid is reloaded.
        if (actionMode != null)
            actionMode.finish();
        ((BrowseServerFilesActivity)getActivity()).Refresh();

        final Handler handler = new Handler();
        // A Handler created without arguments binds to the calling thread's looper, here the UI
        // thread.
        handler.postDelayed(new StopFilesRefreshRunnable(this), 1000);
    }

    public void SetInfoText(String infoText){
        // infoText exists only after onCreateView; a call before that throws a
        // NullPointerException.
        this.infoText.setText(infoText);
    }

}
