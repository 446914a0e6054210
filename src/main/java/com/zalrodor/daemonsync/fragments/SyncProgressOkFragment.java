/*
 * Shows the sync-complete screen. onCreateView inflates it and wires the ok button, onStart blanks
 * the server label, and Show makes everything visible and fills in the name of the server cached
 * by MainActivity. Show uses the label bound in onStart, so onStart must run before Show.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.MainActivity;

import unnamed.SyncOkClickListener;

public class SyncProgressOkFragment extends Fragment {
    View rootView;
    Button okButton;
    TextView serverNameText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sync_complete, container, false);
        // The ok button is bound once per created view, while the label is looked up again on
        // every start.
        okButton = (Button) rootView.findViewById(R.id.btn_sync_ok);
        okButton.setOnClickListener(new SyncOkClickListener(this));
        return rootView;
    }

    @Override
    public void onStart() {
        // The label is blanked to a newline on each start, so an earlier server name is cleared
        // until Show or UpdateServerName fills it.
        serverNameText = (TextView) rootView.findViewById(R.id.txt_completed_server_name);
        serverNameText.setText("\n");
        super.onStart();
    }

    public void Show() {
        rootView.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        serverNameText.setVisibility(View.VISIBLE);
        // The name is filled in only when the fragment is attached and MainActivity holds a cached
        // server. Otherwise the label keeps the text onStart or an earlier call set. The cast
        // needs the host to be MainActivity.
        if (getActivity() != null && ((MainActivity) getActivity()).GetCachedServer() != null) {
            UpdateServerName(((MainActivity) getActivity()).GetCachedServer().getName());
        }
    }

    public void HideInstantly() {
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty name becomes the this_mac_name string before it is formatted into sync_completed.
     * Unlike the in-progress fragment, nothing is cached here.
     */
    public void UpdateServerName(String serverName) {
        if (serverName.isEmpty()) {
            serverName = getString(R.string.this_mac_name);
        }
        serverNameText.setText(String.format(getString(R.string.sync_completed), serverName));
    }
}
