/*
 * Toolbar for the full-file screen with a download button and a back button, whose clicks go to
 * listener objects given this fragment. The title comes from the hosting
 * ShowFullServerFileActivity's last opened tab and is set when the view is created.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.ShowFullServerFileActivity;

import unnamed.DownloadFileClickListener;
import unnamed.BackPressClickListener;

public class ShowFullImageToolBarFragment extends Fragment {

    ImageButton actionButton,backButton;
    View rootView;
    TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_full_server_image_toolbar, container, false);
        actionButton = (ImageButton)rootView.findViewById(R.id.btnDownload);
        actionButton.setOnClickListener(new DownloadFileClickListener(this));
        backButton = (ImageButton)rootView.findViewById(R.id.goBack);
        backButton.setOnClickListener(new BackPressClickListener(this));
        titleText = (TextView)rootView.findViewById(R.id.tvTitle);

        String titleTextValue = "";
        // The cast requires the host to be a ShowFullServerFileActivity; any tab other than OTHER,
        // VIDEO or PHOTO leaves the title empty.
        switch (((ShowFullServerFileActivity)getActivity()).GetLastOpenedTab())
        {
            case OTHER: titleTextValue = getString(R.string.MainContentTabOther); break;
            case VIDEO: titleTextValue = getString(R.string.MainContentTabVideos); break;
            case PHOTO: titleTextValue = getString(R.string.MainContentTabPhotos); break;
        }

        titleText.setText(titleTextValue);

        return rootView;
    }


}
