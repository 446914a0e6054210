/*
 * Holds the list of found servers with its header, and lets the owner set the list adapter and
 * show or hide the whole panel.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;

public class FoundServersListFragment extends Fragment
{
    ListView serversList;
    TextView headerText;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	// The views are looked up here, so SetAdapter and the show and hide methods need onCreateView
	// to have run first.
	rootView = inflater.inflate(R.layout.fragment_servers_layout,
		container, false);

	headerText = (TextView) this.rootView.findViewById(R.id.listHeader);

	// Uses the platform list id, so the layout must contain a ListView with android.R.id.list.
	serversList = (ListView) rootView.findViewById(android.R.id.list);

	return rootView;
    }

    public void SetAdapter(ArrayAdapter adapter)
    {
	serversList.setAdapter(adapter);
    }

    public void ShowInstanlty()
    {
	rootView.setVisibility(View.VISIBLE);
	headerText.setVisibility(View.VISIBLE);
	// Clickability follows visibility so the hidden panel takes no taps.
	rootView.setClickable(true);
    }

    public void HideInstantly()
    {
	rootView.setVisibility(View.INVISIBLE);
	headerText.setVisibility(View.INVISIBLE);
	rootView.setClickable(false);
    }
}
