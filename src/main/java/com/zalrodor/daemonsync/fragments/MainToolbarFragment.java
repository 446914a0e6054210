/*
 * Top toolbar with a "more" button and a back button, whose clicks go to listener objects given
 * this fragment. Callers pick which single button is visible through ShowBackButtonOnly or
 * ShowMoreButtonOnly, and both also make the whole toolbar visible. Show and Hide use no
 * animation; they only switch the root view's visibility.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalrodor.daemonsync.R;

import unnamed.PopupMenuClickListener;
import unnamed.MainToolbarBackClickListener;

public class MainToolbarFragment extends Fragment {

    ImageButton moreButton,backButton;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Marks this fragment as contributing to the options menu, so onCreateOptionsMenu is
        // called for it.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_toolbar, container, false);

        moreButton = (ImageButton)rootView.findViewById(R.id.turi24);
        moreButton.setOnClickListener(new PopupMenuClickListener(this));
        backButton = (ImageButton)rootView.findViewById(R.id.goBack);
        backButton.setOnClickListener(new MainToolbarBackClickListener(this));

        return rootView;
    }

    public void Show(){
        rootView.setVisibility(View.VISIBLE);
    }

    public void ShowBackButtonOnly()
    {
        // The toolbar root is made visible first, then exactly one of the two buttons is left
        // visible.
        ShowInstantly();
        backButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
    }

    public void ShowMoreButtonOnly()
    {
        ShowInstantly();
        rootView.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    public void ShowInstantly() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void Hide(){
        // Does the same as HideInstantly.
        HideInstantly();
    }

    public void HideInstantly() {
        rootView.setVisibility(View.INVISIBLE);
    }
}
