/*
 * Finishes a property animation on a view. When it ends, the listener hides the view if asked,
 * then clears any view animation left on it. Start, cancel and repeat do nothing.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.commons.AnimationHelper;
import com.nineoldandroids.animation.Animator;

public final class AnimationEndListener implements Animator.AnimatorListener {
    final AnimationHelper helper;
    final boolean hideOnEnd;
    final View view;

    public AnimationEndListener(AnimationHelper helper, boolean hideOnEnd, View view){
        this.helper = helper;
        this.hideOnEnd = hideOnEnd;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // hideOnEnd is fixed at construction, so a given listener either hides its view on every
        // end or never does.
        if(hideOnEnd)
            AnimationHelper.hide(view);

        view.clearAnimation();

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
