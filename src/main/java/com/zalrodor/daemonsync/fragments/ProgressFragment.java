/*
 * Download progress strip with a file name, progress bar and cancel button. When its view is
 * created it registers itself with the hosting BrowseServerFilesActivity as the progress display.
 * UpdateProgress shows the strip when needed, sets the bar and hides it again at 100 or more,
 * unless isCancelled is set. Showing the strip from hidden clears both this fragment's cancel flag
 * and the ServerCommunicator singleton's, so each new download starts uncancelled.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.ServerCommunicator;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;

import unnamed.CancelDownloadClickListener;

public class ProgressFragment extends Fragment {

    ProgressBar progressBar;
    View rootView;
    ImageButton cancelButton;
    TextView fileNameText;

    /**
     * While true, UpdateProgress ignores every value. It is cleared on resume and when
     * ShowInstantly runs from hidden.
     */
    public boolean isCancelled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_progress, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        fileNameText = (TextView) rootView.findViewById(R.id.tvFileName);
        cancelButton = (ImageButton)rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new CancelDownloadClickListener(this));
        ((BrowseServerFilesActivity) getActivity()).SetGuiProgress(this);
        // Starts hidden, so the first UpdateProgress goes through ShowInstantly and resets the
        // state.
        HideInstantly();
        return rootView;
    }

    public boolean IsVisible()
    {
        if (rootView.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    public void ShowInstantly() {

        // Only a hidden strip is reset, so calling this during a download neither zeroes the bar
        // nor clears a cancel.
        if (!IsVisible())
        {
            isCancelled = false;
            ServerCommunicator.getInstance().SetIsCancelled(false);
            progressBar.setProgress(0);
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isCancelled = false;
    }

    public void HideInstantly() {
        rootView.setVisibility(View.INVISIBLE);
    }

    public void SetFileName(String name)
    {
        fileNameText.setText(name);
    }

    public void UpdateProgress(int progress)
    {
        if (!isCancelled) {
            if (!IsVisible())
                ShowInstantly();

            progressBar.setProgress(progress);

            // For example, progress 40 shows the strip and sets the bar to 40; progress 100 sets
            // it to 100 and hides it, so the next download's first update resets it.
            if (progress >= 100)
                HideInstantly();
        }
    }
}
