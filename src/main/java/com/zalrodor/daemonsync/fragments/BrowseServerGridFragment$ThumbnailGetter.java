package com.zalrodor.daemonsync.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

/**
 * Loads one file's thumbnail in the background, then puts it into the cell that currently shows
 * that file.
 */
public class BrowseServerGridFragment$ThumbnailGetter extends AsyncTask<ServerPreviewFile, Void, Bitmap> {
    ServerPreviewFile file;
    final BrowseServerGridFragment fragment;

    public BrowseServerGridFragment$ThumbnailGetter(BrowseServerGridFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    protected Bitmap doInBackground(ServerPreviewFile... params) {
        Bitmap bitmap = null;
        // Only the first argument is used.
        file = params[0];

        try {
            bitmap = file.getThumbnail(fragment.getResources(), fragment.getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        if (result != null) {
            // Looked up again by relative path because the list may change during loading. -1
            // means the file is no longer in the list.
            file.setPosition(fragment.GetAdapter().GetIndexForServerPreviewFile(file));
            RelativeLayout rl = ((RelativeLayout)(fragment.GetAdapter().getViewAtPosition(file.getPosition())));
            // The first bitmap for position 0 is cached, and a redraw lets getView reuse it
            // instead of loading again.
            if (fragment.firstThumbnail == null && file.getPosition() == 0){
                fragment.firstThumbnail = result;
                fragment.loadFirstThumbnail = true;
                fragment.GetAdapter().notifyDataSetChanged();
            }
            if (rl != null && file.getPosition() != -1){
                ImageView thumbnail = (ImageView)rl.findViewById(R.id.server_browse_grid_item_thumbnail);
                thumbnail.setImageBitmap(result);
            }
        }
    }
}
