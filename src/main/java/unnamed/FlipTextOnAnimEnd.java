/*
 * Animation listener that, when the animation it listens to ends, puts the stored text into the
 * fragment's header text view and plays a 500 ms FlipInX on it through YoYo; start, repeat and
 * cancel are ignored.
 */
package unnamed;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zalrodor.daemonsync.fragments.FindServerFragment;
import com.nineoldandroids.animation.Animator;

public final class FlipTextOnAnimEnd
  implements Animator.AnimatorListener
{

  final FindServerFragment fragment;
  /**
   * Captured at construction, so the header gets the text given when the listener was made, not a
   * later value.
   */
  final String text;

  public FlipTextOnAnimEnd(FindServerFragment findserverfragment, String text)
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
    fragment.headerText.setText(text);
    YoYo.with(Techniques.FlipInX).duration(500L).playOn(fragment.headerText);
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
