/*
 * Base fragment that shows ServerPreviewFile items in a thumbnail grid, with multi-select and a
 * download action. A subclass inflates the views, then calls init, setupThumbnailGridView,
 * setupSwipeLayout and hideProgress in that order. AddServerPreviewFileToGrid feeds items,
 * skipping repeated relative paths, into the nested adapter. The adapter builds each cell in code
 * and may start a ThumbnailGetter per bind, which loads the bitmap off the UI thread and writes it
 * into the cell last bound at that file's index. Selection lives in selectedFiles, selectedCount
 * and each file's selected flag, and is cleared when the action mode ends.
 */
package com.zalrodor.daemonsync.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.models.ServerPreviewFile;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import it.neokree.materialnavigationdrawer.MaterialNavigationDrawer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.GridItemClickListener;
import unnamed.GridScrollChangedListener;

public class BrowseServerGridFragment extends Fragment implements AbsListView.MultiChoiceModeListener {

    /**
     * Counts check events: up on check, down on uncheck, back to 0 when the action mode ends; the
     * mode title shows it.
     */
    private int selectedCount = 0;
    /**
     * Relative paths already added, checked before each add to skip duplicates; contains on a
     * LinkedList is a linear scan. ClearGrid replaces it.
     */
    private LinkedList relativePaths = new LinkedList();
    private ProgressBar progressBar;
    private GridView gridView;

    /**
     * Files checked in the current action mode; this list object is what the download action hands
     * to the activity.
     */
    private ArrayList selectedFiles;
    private ThumbnailGridViewAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    ActionBar actionBar;
    public ActionMode actionMode;
    /**
     * True while selectedFiles is non-empty; getView leaves a cell's current image in place
     * instead of resetting it to the default while this holds.
     */
    boolean hasSelection;
    /**
     * Bitmap cached for the file at position 0, set once by ThumbnailGetter and reused by getView
     * so that cell is not fetched again.
     */
    Bitmap firstThumbnail;

    /**
     * Static accessors give code outside this class read access to the private adapter, grid and
     * swipe layout.
     */
    public static ThumbnailGridViewAdapter  adapterOf(BrowseServerGridFragment inst) {
        return inst.adapter;
    }
    public static GridView gridViewOf(BrowseServerGridFragment inst) {
        return inst.gridView;
    }
    public static SwipeRefreshLayout swipeRefreshLayoutOf(BrowseServerGridFragment inst) {
        return inst.swipeRefreshLayout;
    }


    /**
     * Must run before setupThumbnailGridView and setupSwipeLayout, which dereference these two
     * fields.
     */
    public void init(GridView gv, SwipeRefreshLayout swipeRefreshL) {
        gridView = gv;
        swipeRefreshLayout = swipeRefreshL;
        // a new view has its own bar, looked up again in hideProgress
        progressBar = null;
    }
    private Map checkedStates = new HashMap<>();


    public void setupThumbnailGridView() {
        selectedFiles = new ArrayList();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        ImageLoader.getInstance().init(config);

        // Columns are as many 100 dp cells as fit across the display in pixels: at density 2.0 a
        // cell is 200 px, so a 1080 px wide display gets (int)(1080 / 200) = 5 columns.
        float dpWidth =  (100 * getResources().getDisplayMetrics().density);
        int columnsCount = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() / dpWidth);
        gridView.setNumColumns(columnsCount);

        // A new view of the same fragment gets the files it already holds.
        if (adapter == null)
            adapter= new ThumbnailGridViewAdapter(this);
        gridView.setAdapter(adapter);

        // Modal multiple choice starts an action mode on long press; its callbacks are this
        // fragment's MultiChoiceModeListener methods registered below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setOnItemClickListener(new GridItemClickListener(this));

        // The host activity must be a MaterialNavigationDrawer; its action bar is hidden while the
        // selection mode is shown.
        actionBar =  ((MaterialNavigationDrawer)getActivity()).getSupportActionBar();
        gridView.setMultiChoiceModeListener(this);
    }

    public void setupSwipeLayout(SwipeRefreshLayout.OnRefreshListener l) {
        swipeRefreshLayout.setOnRefreshListener(l);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // One scroll listener is added per call, so the subclasses' once-per-view guard keeps this
        // from stacking.
        swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(new GridScrollChangedListener(this));
    }

    /**
     * When false and no firstThumbnail is cached, getView starts no load for position 0; set false
     * when a new file is bound before the first thumbnail exists, true again once ThumbnailGetter
     * caches it.
     */
    boolean loadFirstThumbnail = true;

    /**
     * Resets the duplicate check, the selection list and the cached first thumbnail, then empties
     * the adapter, which also notifies the grid. The adapter must already exist.
     */
    public void ClearGrid(){
        relativePaths = new LinkedList();
        selectedFiles = new ArrayList();
        firstThumbnail = null;
        adapter.RemoveAllServerPreviewFiles();
    }


    public void hideProgress(){
        // Looked up lazily because getView() is only non-null after onCreateView; the translucent
        // background is set once per lookup.
        if (progressBar == null){
            progressBar = (ProgressBar) getView().findViewById(R.id.pbHeaderProgress);
            progressBar.setBackgroundColor(0x55FFFFFF);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Grid positions index the adapter's files list directly, which keeps insertion order.
        ServerPreviewFile filteredServerPreviewFile = GetAdapter().getServerPreviewItemAtPosition(position);
        if (checked) {
            selectedFiles.add(filteredServerPreviewFile);
            selectedCount++;
        } else {
            // remove(Object) takes out the first element equal to the file, so only a file
            // actually in the list is removed.
            if(selectedFiles.contains(filteredServerPreviewFile))
                selectedFiles.remove(filteredServerPreviewFile);

            selectedCount--;
        }
        // Derived from the list's size, not from selectedCount.
        hasSelection = selectedFiles.size() > 0;
        // The file's flag drives the selected overlay in getView; the notify redraws the cells to
        // show it.
        filteredServerPreviewFile.setSelected(checked);
        adapter.notifyDataSetChanged();
        checkedStates.put(position, checked);
        // The title is the count followed by the selected string resource, e.g. 3 checked files
        // give "3" plus that text.
        mode.setTitle(selectedCount + getResources().getString(R.string.selected));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept so the subclasses' refresh handlers can finish an open selection mode.
        actionMode = mode;
        actionBar.hide();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context, menu);
        // The activity's onCreateOptionsMenu result decides the return value; false means the
        // action mode is not created.
        return getActivity().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The first menu item is enabled only while some item is unchecked: 4 of 5 checked enables
        // it, 5 of 5 disables it. The menu must have at least one item.
        MenuItem item = menu.getItem(0);
        item.setEnabled(gridView.getCheckedItemCount() != gridView.getCount());
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // selectedFiles is passed as the same list object that onDestroyActionMode empties
            // once mode.finish() ends the mode.
            case R.id.menu_download:
                ((BrowseServerFilesActivity)getActivity()).DownloadSelectedFiles(selectedFiles);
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
        // Walking backwards keeps each remove(i) from shifting elements not yet visited; clearing
        // each file's flag hides its overlay on the next redraw.
        if (len > 0)
            for (int i = len - 1; i >= 0; i--) {
                ((ServerPreviewFile)(selectedFiles.get(i))).setSelected(false);
                selectedFiles.remove(i);
            }
        hasSelection = false;
        adapter.notifyDataSetChanged();
        // Restores the bar hidden in onCreateActionMode.
        actionBar.show();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Reads the adapter through the grid, so setupThumbnailGridView must have run; each
        // non-null bitmap returned by getThumbnail is recycled.
        ThumbnailGridViewAdapter ad = (ThumbnailGridViewAdapter)gridView.getAdapter();
        List previewFiles = ad.getServerPreviewFiles();

        for (int x =0; x < previewFiles.size(); x++ ){
            ServerPreviewFile item = (ServerPreviewFile)previewFiles.get(x);
            Bitmap b = item.getThumbnail(getActivity().getResources(), getActivity().getApplicationContext());
            if (b != null){
                b.recycle();
            }
        }
        // The returned list is the adapter's own files field, so this empties the adapter itself.
        previewFiles.clear();

    }

    /**
     * Null is ignored; a path already present is not added again, though the grid is still
     * notified.
     */
    public void AddServerPreviewFileToGrid(ServerPreviewFile spf){
        if (spf != null){
            ThumbnailGridViewAdapter adapter = (ThumbnailGridViewAdapter)gridView.getAdapter();
            if (!relativePaths.contains(spf.getRelativePath())){
                relativePaths.add(spf.getRelativePath());
                adapter.AddServerPreviewFile(spf);
            }
            adapter.notifyDataSetChanged();
        }
    }


    public void UpdateThumbnailForServerPreviewFile(ServerPreviewFile spf) {
        // Starts one background load; the result is applied in ThumbnailGetter.onPostExecute on
        // the UI thread.
        new ThumbnailGetter(this).execute(spf);
    }

    public ThumbnailGridViewAdapter GetAdapter(){
        // Returns the adapter the grid currently holds, not the field, cast to this adapter type.
        return (ThumbnailGridViewAdapter)gridView.getAdapter();
    }

    /**
     * As a static nested class it holds no implicit reference to an outer instance; the fragment
     * is kept explicitly instead.
     */
    public static class ThumbnailGetter extends AsyncTask<ServerPreviewFile, Void, Bitmap> {
        /**
         * Set in doInBackground and read in onPostExecute; each task handles only params[0].
         */
        ServerPreviewFile file;
        final BrowseServerGridFragment fragment;

        public ThumbnailGetter(BrowseServerGridFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        protected Bitmap doInBackground(ServerPreviewFile... params) {
            Bitmap bitmap = null;
            file = params[0];

            try {
                // Any exception is printed and swallowed, including one from a detached fragment
                // whose activity is null; the null result then makes onPostExecute do nothing.
                bitmap = file.getThumbnail(fragment.getResources(), fragment.getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                // The index is found again by relative path because the list may have changed
                // since execute; it is -1 if the path is gone, e.g. after ClearGrid.
                file.setPosition(fragment.GetAdapter().GetIndexForServerPreviewFile(file));
                // Null when no cell is recorded at that position, or when its layout was rebound
                // to another position and the old entry nulled.
                RelativeLayout rl = ((RelativeLayout)(fragment.GetAdapter().getViewAtPosition(file.getPosition())));
                // The position-0 bitmap is cached only once; the notify makes getView rebind so
                // position 0 shows the cached bitmap.
                if (fragment.firstThumbnail == null && file.getPosition() == 0){
                    fragment.firstThumbnail = result;
                    fragment.loadFirstThumbnail = true;
                    fragment.GetAdapter().notifyDataSetChanged();
                }
                // The bitmap goes into a cell only if one is still recorded for this file's
                // current index.
                if (rl != null && file.getPosition() != -1){
                    ImageView thumbnail = (ImageView)rl.findViewById(R.id.server_browse_grid_item_thumbnail);
                    thumbnail.setImageBitmap(result);
                }
            }
        }
    }

    /**
     * Passes null data to SimpleAdapter; getCount, getItem, getItemId and getView are overridden
     * to use files and viewsByPosition instead.
     */
    public static class ThumbnailGridViewAdapter extends SimpleAdapter {
        /**
         * files holds the items in insertion order, so position i is files.get(i); viewsByPosition
         * maps each position to the layout last bound there.
         */
        LinkedList files;
        LinkedHashMap viewsByPosition;
        final BrowseServerGridFragment fragment;
        public ThumbnailGridViewAdapter(BrowseServerGridFragment fragment){
            super(fragment.getActivity().getApplicationContext(), null, 0, null, null);
            viewsByPosition = new LinkedHashMap();
            files = new LinkedList();
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the cell view, not the file; getServerPreviewItemAtPosition returns the
            // file.
            return viewsByPosition.get(position);
        }


        public View getViewAtPosition(int position) {
            return (View)viewsByPosition.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item has id 0.
            return 0;
        }

        public LinkedList getServerPreviewFiles(){
            return files;
        }

        /**
         * get(index) on a LinkedList walks the list from one end.
         */
        public ServerPreviewFile getServerPreviewItemAtPosition(int position){
            return (ServerPreviewFile)files.get(position);
        }

        public void AddServerPreviewFile(ServerPreviewFile file){
            // The new file's position is the size before the add: the first file gets 0, the third
            // gets 2.
            file.setPosition(getCount() > 0 ? getCount() : 0 );
            files.add(file);
        }

        public void RemoveAllServerPreviewFiles(){
            files.clear();
            viewsByPosition.clear();
            notifyDataSetChanged();
        }

        /**
         * Scans every file comparing relative paths, so the last match wins; indexOf then returns
         * the first element equal to it. Returns -1 when no path matches.
         */
        public int GetIndexForServerPreviewFile(ServerPreviewFile serverPreviewFile){
            int retVal = -1;
            for (Object o : files) {
                ServerPreviewFile s = (ServerPreviewFile)o;
                if (s.getRelativePath().equals(serverPreviewFile.getRelativePath())){
                    retVal = files.indexOf(s);
                }
            }
            return retVal;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout mainLayout;
            ImageView thumbnail;
            TextView tv;
            ImageView selectedIcon;
            View onDeviceIcon;
            ImageView newFileIcon;
            ServerPreviewFile file = (ServerPreviewFile)files.get(position);

            if (convertView == null) {
                // Cells are a third of the screen width in pixels, independent of the column
                // count: at 1080 px the selected overlay is 360 px square and the thumbnail 355
                // px.
                int width = fragment.getResources().getDisplayMetrics().widthPixels / 3;

                mainLayout = new RelativeLayout(fragment.getActivity().getApplicationContext());

                onDeviceIcon = new ImageView(fragment.getActivity().getApplicationContext());
                RelativeLayout.LayoutParams lpOnDeviceIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lpOnDeviceIcon.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                onDeviceIcon.setLayoutParams(lpOnDeviceIcon);
                onDeviceIcon.setBackgroundResource(R.drawable.transparent_black);
                onDeviceIcon.setId(R.id.server_browse_grid_item_is_on_device);

                selectedIcon = new ImageView(fragment.getActivity().getApplicationContext());
                RelativeLayout.LayoutParams lpSelectedIcon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lpSelectedIcon.height = width;
                lpSelectedIcon.width = width;
                selectedIcon.setLayoutParams(lpSelectedIcon);
                selectedIcon.setBackgroundResource(R.drawable.checked_item_backdrop);
                selectedIcon.setId(R.id.server_browse_grid_item_is_selected);
                selectedIcon.setScaleType(ImageView.ScaleType.FIT_XY);

                newFileIcon = new ImageView(fragment.getActivity().getApplicationContext());
                RelativeLayout.LayoutParams lpNewFileIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpOnDeviceIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                lpOnDeviceIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                newFileIcon.setLayoutParams(lpNewFileIcon);
                newFileIcon.setImageResource(R.drawable.new_star);
                newFileIcon.setId(R.id.server_browse_grid_item_is_new);

                tv = new TextView(fragment.getActivity().getApplicationContext());
                RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lpText.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                tv.setTextSize(10);
                int padding = (int)(6*(fragment.getActivity().getResources().getDisplayMetrics().density));

                tv.setLayoutParams(lpText);
                tv.setId(R.id.server_browse_grid_item_text);
                tv.setTextColor(fragment.getResources().getColor(R.color.theme_gray));
                tv.setHighlightColor(fragment.getResources().getColor(R.color.theme_gray));
                tv.setPadding(padding, padding, padding, padding);

                thumbnail = new ImageView(fragment.getActivity().getApplicationContext());
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setId(R.id.server_browse_grid_item_thumbnail);

                AbsListView.LayoutParams lpThumbnail = new AbsListView.LayoutParams((width - 5), (width - 5));
                thumbnail.setLayoutParams(lpThumbnail);

                // Children draw in index order: thumbnail at the bottom, then the on-device tint,
                // selected overlay, new-file star and text on top.
                mainLayout.addView(thumbnail, 0);
                mainLayout.addView(onDeviceIcon, 1);
                mainLayout.addView(selectedIcon, 2);
                mainLayout.addView(newFileIcon, 3);
                mainLayout.addView(tv, 4);
            } else {
                // A recycled layout's children are found again by the ids set when it was built.
                mainLayout = (RelativeLayout)convertView;
                thumbnail = (ImageView)mainLayout.findViewById(R.id.server_browse_grid_item_thumbnail);
                tv = (TextView)mainLayout.findViewById(R.id.server_browse_grid_item_text);
                selectedIcon = (ImageView)mainLayout.findViewById(R.id.server_browse_grid_item_is_selected);
                onDeviceIcon =  mainLayout.findViewById(R.id.server_browse_grid_item_is_on_device);
                newFileIcon = (ImageView)mainLayout.findViewById(R.id.server_browse_grid_item_is_new);
            }

            // a recycled layout no longer belongs to its previous position
            for (Object entry : viewsByPosition.entrySet()) {
                if (((Map.Entry) entry).getValue() == mainLayout)
                    ((Map.Entry) entry).setValue(null);
            }
            // put replaces any layout previously recorded for this position; with the loop above,
            // each layout is recorded for at most one position.
            viewsByPosition.put(position, mainLayout);


            // While a selection exists the default image is not set, so rebinds caused by checking
            // items keep the image already shown.
            if(!fragment.hasSelection){
                thumbnail.setImageBitmap(file.getDefaultThumbnail(fragment.getResources(), fragment.getActivity().getApplicationContext()));
            }

            boolean loadThumbnail = true;

            // Binding a new file before the first thumbnail is cached turns off position-0 loads
            // until ThumbnailGetter caches one.
            if (file.getIsNew() &&  fragment.firstThumbnail == null)
                fragment.loadFirstThumbnail = false;

            // Uses the position stored on the file when it was added, not the position argument.
            // Position 0 shows the cached bitmap if there is one, or skips the load while
            // loadFirstThumbnail is false.
            if (file.getPosition() == 0){
                if (fragment.firstThumbnail != null){
                    thumbnail.setImageBitmap(fragment.firstThumbnail);
                    loadThumbnail = false;
                }else if (!fragment.loadFirstThumbnail){
                    loadThumbnail = false;
                }
            }

            // Every other bind starts a new background fetch, so a cell bound again while
            // scrolling fetches again.
            if (loadThumbnail){
               new ThumbnailGetter(fragment).execute(file);
            }

            // Only CUSTOM_FOLDER_FILE items get a label; others get empty text so a recycled cell
            // drops its old label.
            if (file.getMediaFileType() == MediaFileType.CUSTOM_FOLDER_FILE)
                tv.setText(file.getRelativePath());
            else
                tv.setText("");

            // Each overlay's visibility is set in both branches, so a recycled cell never keeps
            // the previous file's state.
            if (file.isOnDevice())
                onDeviceIcon.setVisibility(View.VISIBLE);
            else
                onDeviceIcon.setVisibility(View.INVISIBLE);

            if (file.isSelected())
                selectedIcon.setVisibility(View.VISIBLE);
            else
                selectedIcon.setVisibility(View.INVISIBLE);

            if (file.getIsNew())
                newFileIcon.setVisibility(View.VISIBLE);
            else
                newFileIcon.setVisibility(View.INVISIBLE);

            return mainLayout;
        }
    }
}
