/*
 * Starts animations on a single view in three ways: a view animation loaded from a resource id, an
 * eased property animation, and a YoYo preset technique. The resource-id and YoYo paths attach a
 * listener that receives both this helper and the view. PositionViewAtPointOnEnd stores a point
 * and sets a flag in public fields, so a call to it before starting an animation leaves that point
 * reachable through the helper the listener holds.
 */
package com.zalrodor.daemonsync.commons;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import unnamed.AnimationEndListener;
import unnamed.MarginAnimationListener;

@SuppressWarnings("deprecation")
public class AnimationHelper {

    /**
     * Becomes true only through PositionViewAtPointOnEnd; nothing in this class clears it.
     */
    public boolean positionSet = false;
    public int pointX;
    public int pointY;

    public void PlayAnimation(Context activity, View view, int animationId) {
        Animation slideIn = AnimationUtils.loadAnimation(activity, animationId);
        // The listener gets this helper, not a copy of the point, so a point stored after this
        // call is still visible through it.
        slideIn.setAnimationListener(new MarginAnimationListener(this, view));
        view.startAnimation(slideIn);

    }

    public static void hide(View view){
        view.setVisibility(View.INVISIBLE);
    }

    public void PlayAnimation(View view, String animationProperty, float fromHeight, float toHeight, long duration, Skill method){
        AnimatorSet set = new AnimatorSet();
        // Glider.glide wraps the ObjectAnimator so its values follow the easing curve of method
        // over duration. animationProperty names the property ObjectAnimator drives, for example
        // "translationY", and fromHeight and toHeight are its start and end values.
        set.playTogether(Glider.glide(method, duration, ObjectAnimator.ofFloat(view, animationProperty, fromHeight, toHeight)));
        set.setDuration(duration);
        set.start();
    }

    public void PositionViewAtPointOnEnd(int x, int y){
        positionSet = true;
        pointX = x;
        pointY = y;
    }

    public void PlayYoyoAnimation(View view, boolean show, Techniques technique, long duration, boolean autoHide){
        if(show){
            // The view is made visible first; otherwise a view that is INVISIBLE or GONE would run
            // the technique unseen.
            if (view.getVisibility()!=View.VISIBLE)
                view.setVisibility(View.VISIBLE);

            YoYo.with(technique)
                    .duration(duration)
                    .withListener(new AnimationEndListener(this, autoHide, view))
                    .playOn(view);

        } else {
            // With show false the view is hidden at once, and technique, duration and autoHide are
            // ignored.
            AnimationHelper.hide(view);
        }
    }

}
