/*
 * Swaps in new header text on the PIN screen once a preceding animation ends. The text turns green
 * on success or red otherwise, and the header then flips back in with a 300 ms FlipInX. The text
 * and the outcome are fixed when the listener is built.
 */
package unnamed;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.fragments.EnterPinFragment;
import com.nineoldandroids.animation.Animator;

public final class PinAnimationEndListener implements Animator.AnimatorListener {
    final EnterPinFragment fragment;
    final String text;
    final boolean success;

    public PinAnimationEndListener(EnterPinFragment fragment, String text, boolean success){
        this.fragment = fragment;
        this.text = text;
        this.success = success;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The text is set only at the end, so the old text stays up for the whole outgoing
        // animation.
        this.fragment.headerText.setText(this.text);
        if (this.success){
            EnterPinFragment.setHeaderTextColor(this.fragment, R.color.green_logo_color);
        }
        else{
            EnterPinFragment.setHeaderTextColor(this.fragment, R.color.red_logo_color);
        }
        // Plays after the text and colour change, so the flip-in shows the new message.
        YoYo.with(Techniques.FlipInX).duration(300).playOn(this.fragment.headerText);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
