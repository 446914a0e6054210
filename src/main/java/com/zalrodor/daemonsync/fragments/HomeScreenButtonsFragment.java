/*
 * Holds the home screen's sync and browse buttons. Both are invisible after inflation, and a
 * parent reveals them through ShowHomeScreenButtons or ShowBrowseButtons. ShowHomeScreenButtons
 * bounces both buttons in, while ShowBrowseButtons hides sync and moves the browse button down
 * with two translation animations. Clicks go to listener objects that are given this fragment.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.AnimationHelper;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.SyncButtonClickListener;
import unnamed.BrowseServerClickListener;

public class HomeScreenButtonsFragment extends Fragment {

    Button syncButton;
    Button browseButton;
    TextView tipText;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_screen_buttons, container, false);
        syncButton = (Button) rootView.findViewById(R.id.btnSync);
        syncButton.setOnClickListener(new SyncButtonClickListener(this));
        // Both buttons stay hidden until one of the Show methods runs, so the bounce-in animation
        // starts from an invisible view.
        syncButton.setVisibility(View.INVISIBLE);
        browseButton = (Button) rootView.findViewById(R.id.btnBrowse);
        browseButton.setOnClickListener(new BrowseServerClickListener(this));
        browseButton.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        // tipText is bound only here, so it is null before the first onResume.
        tipText = (TextView)rootView.findViewById(R.id.tvTip);
        super.onResume();
    }


    public void HideInstantly() {
        rootView.setVisibility(View.INVISIBLE);
    }

    public void ShowHomeScreenButtons() {
        // The root view is made visible as well, undoing HideInstantly, before each button is
        // shown and bounced in over 700 ms.
        rootView.setVisibility(View.VISIBLE);
        syncButton.setVisibility(View.VISIBLE);
        new AnimationHelper().PlayYoyoAnimation(syncButton, true, Techniques.BounceInUp, 700, false);
        browseButton.setVisibility(View.VISIBLE);
        new AnimationHelper().PlayYoyoAnimation(browseButton, true, Techniques.BounceInUp, 700, false);
    }

    public void ShowBrowseButtons() {
        syncButton.setVisibility(View.INVISIBLE);
        browseButton.setVisibility(View.VISIBLE);

        // Two animations drive translationY of the same button. One is a 700 ms animate() to the
        // BrowsePandingButtonTranslation dimension; the other is a 1000 ms ObjectAnimator from 0
        // to PandingScrollAmount pixels. Both start together on the same property.
        browseButton.animate().translationY(getResources().getDimension(R.dimen.BrowsePandingButtonTranslation)).setDuration(700).start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(browseButton, "translationY", 0, getResources().getDimensionPixelOffset(R.dimen.PandingScrollAmount));
        animator.setDuration(1000);
        animator.start();
    }
}
