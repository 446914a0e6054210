/*
 * Animation listener that acts only when the animation it listens to ends. At that point it writes
 * the stored text into the fragment's status text view and plays a 500 ms FlipInX on that view
 * through YoYo.
 */
package unnamed;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.nineoldandroids.animation.Animator;

/**
 * The same chain as FlipTextOnAnimEnd, applied to statusText instead of headerText.
 */
public final class FlipSubtextOnAnimEnd
  implements Animator.AnimatorListener
{

  final FindServerFragment fragment;
  /**
   * Captured at construction, so the text shown is the one given when the listener was made.
   */
  final String text;

  public FlipSubtextOnAnimEnd(FindServerFragment findserverfragment, String text)
  {
    fragment = findserverfragment;
    this.text = text;
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    fragment.statusText.setText(text);
    // The flip starts after the text is set, so the new text flips in.
    YoYo.with(Techniques.FlipInX).duration(500L).playOn(fragment.statusText);
  }

  @Override
  public final void onAnimationRepeat(Animator animator)
  {
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
  }
}
