/*
 * Bottom panel on the home screen that hosts child fragments for the home buttons and the PIN
 * entry, plus a tip text. The panel appears and disappears either through AnimationHelper YoYo
 * animations or instantly through visibility, and hiding also hides the PIN child when one was
 * found. The three Slide methods animate the panel's translationY with an exponential ease-in over
 * 600 ms and hand the end of each animation to listener objects given this fragment. Child
 * fragments and tipText are looked up in onResume, so methods that use them rely on a resume
 * having run; ShowBrowseButton does its own lookup.
 */
package com.zalrodor.daemonsync.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.AnimationHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.SlidingPanelTextAnimatorListener;
import unnamed.SlidingPanelSlideUpTopListener;
import unnamed.SlidingPanelSlideUpMiddleListener;
import unnamed.SlidingPanelSlideDownMiddleListener;

public class SlidingPanelFragment extends Fragment {
    public View panelView;
    EnterPinFragment pinFragment;
    HomeScreenButtonsFragment homeButtonsFragment;
    public TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelView = inflater.inflate(R.layout.fragment_sliding_panel, container, false);
        return panelView;
    }

    @Override
    public void onResume(){

        super.onResume();
        FragmentManager manager = getChildFragmentManager();
        // Both children come from the child fragment manager, so they are fragments held inside
        // this panel; either lookup gives null when no fragment has that id.
        homeButtonsFragment = (HomeScreenButtonsFragment) manager.findFragmentById(R.id.fragHomeScreenButtons);
        pinFragment = (EnterPinFragment) manager.findFragmentById(R.id.fragPin);
        tipText = (TextView)panelView.findViewById(R.id.tvTip);
    }


    public void Show() {
        new AnimationHelper().PlayYoyoAnimation(panelView,true, Techniques.BounceInUp, 700, false);
    }

    /**
     * When the flag is true the home-button reveal is skipped, leaving the panel visible with
     * whatever buttons it already shows.
     */
    public void ShowInstantly(boolean usersOverridePandingScroll) {
        panelView.setVisibility(View.VISIBLE);
        if (!usersOverridePandingScroll)
            homeButtonsFragment.ShowHomeScreenButtons();
    }

    public void Hide() {
        new AnimationHelper().PlayYoyoAnimation(panelView, true, Techniques.SlideOutDown, 700, true);

        // The PIN child may be null before the first onResume or when no such child exists, hence
        // the check in both hide methods.
        if (pinFragment != null)
            pinFragment.Hide();
    }

    public void HideInstantly() {
        panelView.setVisibility(View.INVISIBLE);

        if (pinFragment != null)
            pinFragment.HideInstantly();
    }

    public void SetTipText(String value)
    {
        // The old tip flips out over 700 ms; the new text goes to the listener together with this
        // fragment.
        YoYo.with(Techniques.FlipOutX)
                .duration(700)
                .withListener(new SlidingPanelTextAnimatorListener(this,value))
                .playOn(tipText);

    }

    public void SlideUpTop()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // translationY runs from 400 to a quarter of the panel height; for example, a 1000 px
        // panel slides from 400 to 250.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panelView, "translationY", 400, getSlideOffset());

        // Glider applies ExpoEaseIn easing over 600 ms, matching the set's duration.
        Animator easedAnimator = Glider.glide(Skill.ExpoEaseIn, 600, slideAnimator);

        animatorSet.playTogether(easedAnimator);
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(600);
        animatorSet.addListener(new SlidingPanelSlideUpTopListener(this));
        animatorSet.start();
    }

    public void SlideUpMiddle()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panelView, "translationY", 400,getSlideOffset());

        Animator easedAnimator = Glider.glide(Skill.ExpoEaseIn, 600, slideAnimator);

        animatorSet.playTogether(easedAnimator);
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(600);
        animatorSet.addListener(new SlidingPanelSlideUpMiddleListener(this));
        animatorSet.start();
    }

    public void SlideDownMiddle()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // Unlike the two slide-up methods, this one starts at translation 0 and moves down to the
        // same quarter-height offset.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panelView, "translationY", 0,getSlideOffset());

        Animator easedAnimator = Glider.glide(Skill.ExpoEaseIn, 600, slideAnimator);

        animatorSet.playTogether(easedAnimator);
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(600);
        animatorSet.addListener(new SlidingPanelSlideDownMiddleListener(this));
        animatorSet.start();
    }

    private float getSlideOffset()
    {
        // getHeight is 0 before layout, and then every slide ends at translation 0.
        return panelView.getHeight() * 0.25f;
    }

    public void ShowHomeScreenButtons()
    {
        // The tip is hidden before the buttons bounce in; ShowBrowseButton makes it visible again.
        tipText.setVisibility(View.INVISIBLE);
        homeButtonsFragment.ShowHomeScreenButtons();
    }

    public void ShowBrowseButton()
    {
       FragmentManager manager = getChildFragmentManager();
        // tipText and the home-buttons child are looked up again here, so this method does not
        // depend on onResume having set the fields.
        tipText = (TextView)panelView.findViewById(R.id.tvTip);
        tipText.setVisibility(View.VISIBLE);
        homeButtonsFragment = (HomeScreenButtonsFragment) manager.findFragmentById(R.id.fragHomeScreenButtons);
        homeButtonsFragment.ShowBrowseButtons();
    }
}
