/*
 * Shows and hides the logo view, either with YoYo animations through AnimationHelper or instantly
 * by setting visibility. The shown flag stops Show and Hide from replaying an animation when the
 * logo is already in that state. The instant variants set the flag too, so both paths stay in
 * step.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.AnimationHelper;

public class LogoFragment extends Fragment {

    View rootView;
    /**
     * Starts false whatever the inflated view's visibility, so the first Show always animates.
     */
    boolean shown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_logo, container, false);
        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
    }


    public void Show() {
        if (!shown) {
            new AnimationHelper().PlayYoyoAnimation(rootView, true, Techniques.BounceIn, 700, false);
            shown = true;
        }
    }

    public void ShowInstantly() {
        rootView.setVisibility(View.VISIBLE);
        shown = true;
    }

    public void Hide() {
        if (shown) {
            new AnimationHelper().PlayYoyoAnimation(rootView, true, Techniques.FadeOut, 700, true);
            shown = false;
        }
    }

    public void HideInstantly() {
        rootView.setVisibility(View.INVISIBLE);
        shown = false;
    }
}
