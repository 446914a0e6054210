package com.zalrodor.daemonsync.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * files holds the items, and viewsByPosition maps each position to the cell last bound to it.
 */
public class BrowseServerGridFragment$ThumbnailGridViewAdapter extends SimpleAdapter {
    LinkedList files;
    LinkedHashMap viewsByPosition;
    final BrowseServerGridFragment fragment;
    public BrowseServerGridFragment$ThumbnailGridViewAdapter(BrowseServerGridFragment fragment){
        // The null data and layout arguments go unused because getCount, getItem and getView are
        // overridden.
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
        // Returns the bound view, not the ServerPreviewFile. Use getServerPreviewItemAtPosition
        // for the item.
        return viewsByPosition.get(position);
    }


    public View getViewAtPosition(int position) {
        Object v = viewsByPosition.get(position);
        return (View)v;
    }

    @Override
    public long getItemId(int id) {
        // Every id is 0.
        return 0;
    }

    public LinkedList getServerPreviewFiles(){
        return files;
    }

    public ServerPreviewFile getServerPreviewItemAtPosition(int position){
        ServerPreviewFile valRet = (ServerPreviewFile)files.get(position);
        return valRet;
    }

    public void AddServerPreviewFile(ServerPreviewFile server){
        // The position is the index the file takes at the end of the list, so the first file gets
        // 0, the second 1, and so on.
        server.setPosition(getCount() > 0 ? getCount() : 0 );
        files.add(server);
    }

    public void RemoveAllServerPreviewFiles(){
        files.clear();
        viewsByPosition.clear();
        notifyDataSetChanged();
    }

    public int GetIndexForServerPreviewFile(ServerPreviewFile serverPreviewFile){
        int retVal = -1;
        // Matches by relative path. If several match, the last one's index wins, and -1 means none
        // matched.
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
        ServerPreviewFile fr = (ServerPreviewFile)files.get(position);

        if (convertView == null) {
            // Cells use a third of the screen width, not the column count. For example, 1080 px
            // gives 360 px and a 355 px thumbnail.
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

            AbsListView.LayoutParams lpMainLayout = new AbsListView.LayoutParams((width - 5), (width - 5));
            thumbnail.setLayoutParams(lpMainLayout);

            // Child order sets drawing order: thumbnail at the back, then the on-device overlay,
            // the selection backdrop, the new-file star, and the label on top.
            mainLayout.addView(thumbnail, 0);
            mainLayout.addView(onDeviceIcon, 1);
            mainLayout.addView(selectedIcon, 2);
            mainLayout.addView(newFileIcon, 3);
            mainLayout.addView(tv, 4);
        } else {
            // Recycled cells are searched by the ids set above, so each id must be unique within a
            // cell.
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
        viewsByPosition.put(position, mainLayout);


        // While items are selected the image is left alone, so checking an item does not flash the
        // default thumbnail.
        if(!fragment.hasSelection){
            thumbnail.setImageBitmap(fr.getDefaultThumbnail(fragment.getResources(), fragment.getActivity().getApplicationContext()));
        }

        boolean loadThumbnail = true;

        // A new file seen before any first thumbnail is cached stops position 0 from loading one.
        if (fr.getIsNew() &&  fragment.firstThumbnail == null)
            fragment.loadFirstThumbnail = false;

        // Position 0 reuses the cached bitmap, or loads only while loadFirstThumbnail is true.
        // Other positions start a fresh load on every bind.
        if (fr.getPosition() == 0){
            if (fragment.firstThumbnail != null){
                thumbnail.setImageBitmap(fragment.firstThumbnail);
                loadThumbnail = false;
            }else if (!fragment.loadFirstThumbnail){
                loadThumbnail = false;
            }
        }

        if (loadThumbnail){
           new BrowseServerGridFragment$ThumbnailGetter(fragment).execute(fr);
        }

        // Only custom-folder entries show a label, which is their relative path.
        if (fr.getMediaFileType() == MediaFileType.CUSTOM_FOLDER_FILE)
            tv.setText(fr.getRelativePath());
        else
            tv.setText("");

        // Every branch sets each overlay because a recycled cell keeps the last item's visibility.
        if (fr.isOnDevice())
            onDeviceIcon.setVisibility(View.VISIBLE);
        else
            onDeviceIcon.setVisibility(View.INVISIBLE);

        if (fr.isSelected())
            selectedIcon.setVisibility(View.VISIBLE);
        else
            selectedIcon.setVisibility(View.INVISIBLE);

        if (fr.getIsNew())
            newFileIcon.setVisibility(View.VISIBLE);
        else
            newFileIcon.setVisibility(View.INVISIBLE);

        return mainLayout;
    }
}
