/*
 * Same text swap as the pin panel listener, but for a SlidingPanelFragment. The tip view becomes
 * visible on start, and on end it gets the stored text and a 700 ms FlipInX.
 */
package unnamed;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalrodor.daemonsync.fragments.SlidingPanelFragment;
import com.nineoldandroids.animation.Animator;

public final class SlidingPanelTextAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final SlidingPanelFragment fragment;
    final String text;

    public SlidingPanelTextAnimatorListener(SlidingPanelFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fragment.tipText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The new text is applied only after the listened animation ends, so it never appears
        // mid-animation.
        fragment.tipText.setText(text);
        YoYo.with(Techniques.FlipInX).duration(700).playOn(fragment.tipText);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
