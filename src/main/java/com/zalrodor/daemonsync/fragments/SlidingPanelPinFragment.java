/*
 * Bottom panel variant that hosts only the PIN entry child fragment and a tip text. Show reveals
 * the PIN child and then bounces the panel in, and the hide methods do the reverse, skipping the
 * child when it has not been found. The PIN child and tipText are looked up on each onResume, so
 * methods using them rely on a resume having run. ShowIncorrectPinWarning needs the child to be
 * present.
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

import unnamed.SlidingPanelPinTextAnimatorListener;
import unnamed.SlidingPanelPinSlideUpMiddleListener;

public class SlidingPanelPinFragment extends Fragment {
    public View panelView;
    EnterPinFragment pinFragment;
    public TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panelView = inflater.inflate(R.layout.fragment_sliding_panel_pin, container, false);
        return panelView;
    }
    @Override
    public void onResume(){
        super.onResume();
        FragmentManager manager = getChildFragmentManager();
        // Null when this panel's child fragment manager holds no fragment with R.id.fragPin; the
        // show and hide methods check for that.
        pinFragment = (EnterPinFragment) manager.findFragmentById(R.id.fragPin);
        tipText = (TextView) panelView.findViewById(R.id.tvTip);
    }

    public void Show() {
        if (pinFragment != null)
            pinFragment.Show();
        new AnimationHelper().PlayYoyoAnimation(panelView,true, Techniques.BounceInUp,700,false);
    }

    public void Hide() {
        new AnimationHelper().PlayYoyoAnimation(panelView,true,Techniques.SlideOutDown,700,true);

        if (pinFragment != null)
            pinFragment.Hide();
    }

    public void HideInstantly() {
        panelView.setVisibility(View.INVISIBLE);

        if (pinFragment != null)
            pinFragment.HideInstantly();
    }

    /* Notify user if he entered wrong pin */
    public void ShowIncorrectPinWarning() {
        // Delegates to the PIN child, so it needs onResume to have found it.
        pinFragment.HandleIncorrectPin();
    }

    public void SetTipText(String value)
    {
        // The old tip flips out over 700 ms; the new value goes with this fragment to the listener
        // that receives the animation events.
        YoYo.with(Techniques.FlipOutX)
                .duration(700)
                .withListener(new SlidingPanelPinTextAnimatorListener(this, value))
                .playOn(tipText);

    }

    public void SlideUpMiddle()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // Here the end value is the full panel height, not the quarter-height offset used in
        // SlidingPanelFragment; for example, an 800 px panel moves from translation 400 to 800.
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(panelView, "translationY", 400, panelView.getHeight());

        Animator easedAnimator = Glider.glide(Skill.ExpoEaseIn, 600, slideAnimator);

        animatorSet.playTogether(easedAnimator);
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(600);
        // What happens when the slide ends is left to the listener, which is given this fragment.
        animatorSet.addListener(new SlidingPanelPinSlideUpMiddleListener(this));
        animatorSet.start();
    }
}
