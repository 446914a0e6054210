/*
 * Drives the sync progress screen: onCreateView inflates the layout once, and onResume binds every
 * child view, resets them to the running state, redraws the cached server name and info text, and
 * attaches the click listeners. UpdateProgress, UpdateServerName, UpdateInfoText and ShowError
 * then change that view while a sync runs. They use the bound fields without null checks, so
 * onResume must run before any of them. UpdateServerName and UpdateInfoText cache their text so
 * that the next onResume can restore it. Show and HideInstantly switch the whole root view on and
 * off.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.models.SyncStatus;

import unnamed.SyncStartClickListener;
import unnamed.SyncStopClickListener;

public class SyncInProgressFragment extends Fragment {
    View rootView;
    ProgressBar progressBar;
    ImageView progressIcon;
    ImageView errorIcon1;
    ImageView errorIcon2;
    ImageView errorIcon3;
    TextView serverNameText;
    TextView infoText;
    public Button syncAgainButton;
    public Button stopButton;
    /**
     * Last server name drawn. When it is non-empty, onResume redraws it through UpdateServerName,
     * so the label survives a rebuilt view. An empty value means no name has been set yet.
     */
    String serverName = "";
    /**
     * Last info message drawn, kept for the same reason as serverName; when it is empty, onResume
     * blanks the label instead.
     */
    String infoMessage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container because the fragment manager adds
        // the returned view itself. Every later findViewById searches under this root.
        rootView = inflater.inflate(R.layout.fragment_sync_in_progress, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are looked up on every resume. When the last sync was cancelled, the error
        // state is drawn over them below.
        syncAgainButton = (Button) rootView.findViewById(R.id.btn_sync_ok);
        // The buttons start in the running state, with sync-again hidden and not clickable and
        // stop visible and clickable. The cancelled check at the end can flip this.
        syncAgainButton.setVisibility(View.INVISIBLE);
        syncAgainButton.setClickable(false);
        stopButton = (Button) rootView.findViewById(R.id.btn_new_sync);
        stopButton.setVisibility(View.VISIBLE);
        stopButton.setClickable(true);
        progressIcon = (ImageView) rootView.findViewById(R.id.icon_progress);
        errorIcon3 = (ImageView) rootView.findViewById(R.id.icon_error_3);
        errorIcon3.setVisibility(View.INVISIBLE);
        errorIcon2 = (ImageView) rootView.findViewById(R.id.icon_error_2);
        errorIcon2.setVisibility(View.INVISIBLE);
        errorIcon1 = (ImageView) rootView.findViewById(R.id.icon_error_1);
        errorIcon1.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_sync);
        progressBar.setProgress(0);
        // With no cached name, the label is only blanked to a newline. Otherwise UpdateServerName
        // formats the name again, shows the label and re-caches the name.
        if (serverName.equals("")) {
            serverNameText = (TextView) rootView.findViewById(R.id.txt_server_name);
            serverNameText.setText("\n");
        } else {
            UpdateServerName(serverName);
        }
        if (infoMessage.equals("")) {
            infoText = (TextView) rootView.findViewById(R.id.txt_progress_info);
            infoText.setText("");
        } else {
            UpdateInfoText(infoMessage);
        }

        // Fresh listener objects are attached on each resume and replace those from the previous
        // one. Each listener is given this fragment.
        syncAgainButton.setOnClickListener(new SyncStartClickListener(this));
        stopButton.setOnClickListener(new SyncStopClickListener(this));
        // This runs last so that the error look overrides the running state set above.
        if (Settings.getLastSyncStatus(getActivity()).equals(SyncStatus.CANCELLED)) {
            ShowError(getString(R.string.sync_cancelled));
        }
    }

    /**
     * The null checks let this run before onResume has bound the views, as it does when Show is
     * called first; unbound views are skipped. It leaves the buttons and the info text alone.
     */
    public void StartNewProgress() {
        if (progressIcon != null) {
            progressIcon.setVisibility(View.VISIBLE);
        }
        if (errorIcon1 != null) {
            errorIcon1.setVisibility(View.INVISIBLE);
        }
        if (errorIcon2 != null) {
            errorIcon2.setVisibility(View.INVISIBLE);
        }
        if (errorIcon3 != null) {
            errorIcon3.setVisibility(View.INVISIBLE);
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * The server label is refreshed before the bar. Values above 100 are clamped, so 130 shows as
     * 100. Lower values go to the bar unchanged.
     */
    public void UpdateProgress(int percentDone, String serverName) {
        UpdateServerName(serverName);
        if (percentDone > 100) {
            percentDone = 100;
        }
        progressBar.setProgress(percentDone);
    }

    /**
     * An empty name is replaced by the this_mac_name string before it is formatted into
     * bring_server_name. The replacement, not the empty string, is cached, so a later onResume
     * takes the UpdateServerName branch.
     */
    public void UpdateServerName(String serverName) {
        serverNameText.setVisibility(View.VISIBLE);
        if (serverName.isEmpty()) {
            serverName = getString(R.string.this_mac_name);
        }
        serverNameText.setText(String.format(getString(R.string.bring_server_name), serverName));
        this.serverName = serverName;
    }

    public void UpdateInfoText(String message) {
        // Only an INVISIBLE label, such as the one ShowError leaves, is made visible again. The
        // message is cached for onResume.
        if (infoText.getVisibility() == View.INVISIBLE) {
            infoText.setVisibility(View.VISIBLE);
        }
        infoText.setText(message);
        infoMessage = message;
    }

    /**
     * Switches to the error look: all three error icons are shown, the progress icon and info text
     * are hidden, the error goes in the server name label, and the sync-again button is shown and
     * made clickable.
     */
    public void ShowError(String errorText) {
        errorIcon1.setVisibility(View.VISIBLE);
        errorIcon2.setVisibility(View.VISIBLE);
        errorIcon3.setVisibility(View.VISIBLE);
        progressIcon.setVisibility(View.INVISIBLE);
        serverNameText.setText(errorText);
        infoText.setVisibility(View.INVISIBLE);
        syncAgainButton.setVisibility(View.VISIBLE);
        syncAgainButton.setClickable(true);
        stopButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the running look after an error: the buttons go back to stop-visible, then
     * StartNewProgress hides the error icons and sets the bar to zero. The info text hidden by
     * ShowError stays hidden until UpdateInfoText is called.
     */
    public void Show() {
        rootView.setVisibility(View.VISIBLE);
        if (syncAgainButton != null) {
            syncAgainButton.setVisibility(View.INVISIBLE);
            syncAgainButton.setClickable(false);
        }
        if (stopButton != null) {
            stopButton.setVisibility(View.VISIBLE);
            stopButton.setClickable(true);
        }
        StartNewProgress();
    }

    public void HideInstantly() {
        // Only the root is hidden and child state is left as it is, so Show resets the buttons and
        // the progress itself.
        rootView.setVisibility(View.INVISIBLE);
    }
}
