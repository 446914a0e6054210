/*
 * Hosts a TabHost with three tabs whose contents are the layout views tab1, tab2 and tab3,
 * labelled with the photos, videos and all-files strings, plus an error text line. The tabs are
 * built and their titles colored on the first onStart after each onCreateView. A
 * MainTabChangeListener built with this fragment receives tab changes. onResume looks up the error
 * text and hides it, so ShowError and HideError need onResume to have run. onDestroy clears the
 * tabs and the flag.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;

import unnamed.MainTabChangeListener;

public class BrowseServerMainFragment extends Fragment {

    TabHost tabHost;
    TextView errorText;
    View rootView;
    boolean initialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_server_browse_main, container, false);
        tabHost = (TabHost) rootView.findViewById(R.id.tabHost);
        // A new view (the fragment kept, e.g. back from the back stack) gets its tabs in onStart.
        initialized = false;
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tabs are built once per view. Otherwise each onStart would add another set.
        if (!initialized){
            // A TabHost found by id, rather than hosted by a TabActivity, needs setup() before any
            // addTab call.
            tabHost.setup();
            TabHost.TabSpec spec = tabHost.newTabSpec("photo");
            spec.setContent(R.id.tab1);
            spec.setIndicator(getString(R.string.photos));
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec("video");
            spec.setContent(R.id.tab2);
            spec.setIndicator(getString(R.string.videos));
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec("all_files");
            spec.setContent(R.id.tab3);
            spec.setIndicator(getString(R.string.all_files));
            tabHost.addTab(spec);

            tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
            for(int i=0;i<tabHost.getTabWidget().getChildCount();i++) {
                // Each default tab indicator holds its label in a TextView with id
                // android.R.id.title; the theme color is applied there.
                TextView tv = ((TextView)tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title));
                tv.setTextColor(this.getResources().getColor(R.color.theme_green));
            }
            initialized = true;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Looked up on every resume, so the field matches the current view and any shown error is
        // hidden on each return.
        errorText = (TextView)rootView.findViewById(R.id.errorText);
        errorText.setVisibility(View.INVISIBLE);
    }

    public void ShowError(String errorMessage){
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorMessage);
    }

    public void HideError(){
        errorText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        initialized = false;
        // Removes the tabs added in onStart.
        tabHost.clearAllTabs();
    }
}
