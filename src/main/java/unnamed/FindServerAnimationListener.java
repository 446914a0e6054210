/*
 * Drives the search icon's looping animation. Each time the repeating view animation cycles, the
 * listener either restarts the show and hide animator sets alongside it or, once discovery is
 * idle, stops everything. The fragment's discoveryIdle flag alone decides the branch, so the loop
 * stops on the first repeat after the flag turns true.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.nineoldandroids.animation.AnimatorSet;

public final class FindServerAnimationListener implements Animation.AnimationListener {
    final FindServerFragment fragment;
    final AnimatorSet showAnimators;
    final AnimatorSet hideAnimators;

    public FindServerAnimationListener(FindServerFragment fragment, AnimatorSet showAnimators, AnimatorSet hideAnimators){
        this.fragment = fragment;
        this.showAnimators = showAnimators;
        this.hideAnimators = hideAnimators;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (!this.fragment.discoveryIdle) {
            this.fragment.searchIcon.setVisibility(View.INVISIBLE);
            this.fragment.searchIcon.getAnimation().reset();
            this.showAnimators.start();
            this.hideAnimators.start();
            this.fragment.searchIcon.getAnimation().start();
        } else {
            this.fragment.searchIcon.getAnimation().reset();
            this.fragment.searchIcon.clearAnimation();
            // Both sets are ended rather than cancelled, which moves them to their final values.
            this.showAnimators.end();
            this.hideAnimators.end();
        }
    }
}
