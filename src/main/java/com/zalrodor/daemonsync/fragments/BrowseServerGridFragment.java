package com.zalrodor.daemonsync.fragments;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.models.ServerPreviewFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.GridItemClickListener;
import unnamed.GridScrollChangedListener;

/**
 * Base for the photo, video and file grids. Subclasses must call init before
 * setupThumbnailGridView and setupSwipeLayout, because both use the views that init stores.
 */
public class BrowseServerGridFragment extends Fragment implements AbsListView.MultiChoiceModeListener {

    private int selectedCount = 0;
    /**
     * Relative paths already added. AddServerPreviewFileToGrid uses this to skip duplicates.
     */
    private LinkedList relativePaths = new LinkedList();
    private ProgressBar progressBar;
    private GridView gridView;

    private ArrayList selectedFiles;
    private BrowseServerGridFragment$ThumbnailGridViewAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    ActionBar actionBar;
    public ActionMode actionMode;
    boolean hasSelection;
    Bitmap firstThumbnail;

    /**
     * Static accessors give other classes reach to these private fields.
     */
    public static BrowseServerGridFragment$ThumbnailGridViewAdapter  adapterOf(BrowseServerGridFragment inst) {
        return inst.adapter;
    }
    public static GridView gridViewOf(BrowseServerGridFragment inst) {
        return inst.gridView;
    }
    public static SwipeRefreshLayout swipeRefreshLayoutOf(BrowseServerGridFragment inst) {
        return inst.swipeRefreshLayout;
    }


    public void init(GridView gv, SwipeRefreshLayout swipeRefreshL) {
        gridView = gv;
        swipeRefreshLayout = swipeRefreshL;
        // a new view has its own bar, looked up again in hideProgress
        progressBar = null;
    }
    private Map checkedStates = new HashMap<>();


    public void setupThumbnailGridView() {
        selectedFiles = new ArrayList();
        // ImageLoader is a shared singleton, and init is called on it whenever any grid fragment
        // is set up.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        ImageLoader.getInstance().init(config);

        // Columns are about 100 dp wide. For example, a 1080 px screen at density 3.0 gives 1080 /
        // 300 = 3 columns. The int cast truncates.
        float dpWidth =  (100 * getResources().getDisplayMetrics().density);
        int columnsCount = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / dpWidth);
        gridView.setNumColumns(columnsCount);

        // A new view of the same fragment gets the files it already holds.
        if (adapter == null)
            adapter= new BrowseServerGridFragment$ThumbnailGridViewAdapter(this);
        gridView.setAdapter(adapter);

        // A long press starts an ActionMode, and check changes arrive at the
        // MultiChoiceModeListener methods below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // The host activity must be a MaterialNavigationDrawer, or this cast throws.
        actionBar =  ((MaterialNavigationDrawer)getActivity()).getSupportActionBar();
        gridView.setMultiChoiceModeListener(this);
    }

    public void setupSwipeLayout(SwipeRefreshLayout.OnRefreshListener l) {
        swipeRefreshLayout.setOnRefreshListener(l);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(new GridScrollChangedListener(this));
    }

    boolean loadFirstThumbnail = true;

    /**
     * Clears the paths and the cached first thumbnail along with the adapter. A re-added file is
     * then not skipped, and position 0 loads its thumbnail again.
     */
    public void ClearGrid(){
        relativePaths = new LinkedList();
        selectedFiles = new ArrayList();
        firstThumbnail = null;
        adapter.RemoveAllServerPreviewFiles();
    }


    /**
     * The bar is looked up on the first call, so getView() must already be non-null.
     */
    public void hideProgress(){
        if (progressBar == null){
            progressBar = (ProgressBar) getView().findViewById(R.id.pbHeaderProgress);
            // ARGB white with alpha 0x55, which is 85 of 255.
            progressBar.setBackgroundColor(0x55FFFFFF);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // selectedCount drives the title, and selectedFiles is the list handed to the download.
        ServerPreviewFile filteredServerPreviewFile = GetAdapter().getServerPreviewItemAtPosition(position);
        if (checked) {
            selectedFiles.add(filteredServerPreviewFile);
            selectedCount++;
        } else {
            if(selectedFiles.contains(filteredServerPreviewFile))
                selectedFiles.remove(filteredServerPreviewFile);

            selectedCount--;
        }
        // The adapter reads this flag. While it is true, getView does not reset thumbnails to the
        // default image.
        hasSelection = selectedFiles.size() > 0;
        filteredServerPreviewFile.setSelected(checked);
        adapter.notifyDataSetChanged();
        checkedStates.put(position, checked);
        mode.setTitle(selectedCount + getResources().getString(R.string.selected));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        actionMode = mode;
        actionBar.hide();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context, menu);
        return getActivity().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item is enabled only while not every item is checked.
        MenuItem item = menu.getItem(0);
        item.setEnabled(gridView.getCheckedItemCount() != gridView.getCount());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_download:
                ((BrowseServerFilesActivity)getActivity()).DownloadSelectedFiles(selectedFiles);
                // finish() triggers onDestroyActionMode, which empties selectedFiles.
                mode.finish();
                hasSelection = false;
                break;
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        selectedCount = 0;
        int len = selectedFiles.size();
        // Removing from the end keeps the indices still to visit from shifting.
        if (len > 0)
            for (int i = len - 1; i >= 0; i--) {
                ((ServerPreviewFile)(selectedFiles.get(i))).setSelected(false);
                selectedFiles.remove(i);
            }
        hasSelection = false;
        adapter.notifyDataSetChanged();
        actionBar.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Recycles each non-null thumbnail and then empties the adapter's list.
        GridView g = (GridView)gridView;
        BrowseServerGridFragment$ThumbnailGridViewAdapter ad = (BrowseServerGridFragment$ThumbnailGridViewAdapter)g.getAdapter();
        List previewFiles = ad.getServerPreviewFiles();

        for (int x =0; x < previewFiles.size(); x++ ){
            ServerPreviewFile item = (ServerPreviewFile)previewFiles.get(x);
            Bitmap b = item.getThumbnail(getActivity().getResources(), getActivity().getApplicationContext());
            if (b != null){
                b.recycle();
            }
        }
        previewFiles.clear();

    }

    /**
     * Null is ignored. A repeated relative path is not added, but the grid is still refreshed.
     */
    public void AddServerPreviewFileToGrid(ServerPreviewFile spf){
        if (spf != null){
            BrowseServerGridFragment$ThumbnailGridViewAdapter adapter = (BrowseServerGridFragment$ThumbnailGridViewAdapter)gridView.getAdapter();
            if (!relativePaths.contains(spf.getRelativePath())){
                relativePaths.add(spf.getRelativePath());
                adapter.AddServerPreviewFile(spf);
            }
            adapter.notifyDataSetChanged();
        }
    }


    public void UpdateThumbnailForServerPreviewFile(ServerPreviewFile spf) {
        // Loads the thumbnail off the UI thread and sets it in onPostExecute.
        new BrowseServerGridFragment$ThumbnailGetter(BrowseServerGridFragment.this).execute(spf);
    }

    public BrowseServerGridFragment$ThumbnailGridViewAdapter GetAdapter(){
        return (BrowseServerGridFragment$ThumbnailGridViewAdapter)gridView.getAdapter();
    }
}
