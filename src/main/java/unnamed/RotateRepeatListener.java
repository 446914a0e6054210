/*
 * Keeps a rotation going only while discovery is busy. On each repeat it checks the fragment's
 * discoveryIdle flag: when the flag is set, it stops and resets the animation; otherwise it shows
 * the refresh button and starts the animation again.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.zalrodor.daemonsync.fragments.FindServerFragment;

public final class RotateRepeatListener
  implements android.view.animation.Animation.AnimationListener
{

  final RotateAnimation animation;
  final FindServerFragment fragment;

  public RotateRepeatListener(FindServerFragment findserverfragment, RotateAnimation rotateanimation)
  {
    fragment = findserverfragment;
    animation = rotateanimation;
  }

  @Override
  public final void onAnimationEnd(Animation anim)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation anim)
  {
    if(fragment.discoveryIdle)
    {
      // Calling cancel and then reset stops the rotation and clears its started state, so a later
      // start begins from the beginning.
      animation.cancel();
      animation.reset();
      return;
    } else
    {
      // The spinner is re-shown on each repeat while rotation continues.
      fragment.refreshButton.setVisibility(View.VISIBLE);
      // Restarting on each repeat makes every turn check discoveryIdle again.
      animation.start();
      return;
    }
  }

  @Override
  public final void onAnimationStart(Animation anim)
  {
  }
}
