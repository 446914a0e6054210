/*
 * After an animation ends, removes it from the view and, when the helper has positionSet, moves
 * the view for real by adding the helper's pointX and pointY to its margins. The view's layout
 * params must be RelativeLayout.LayoutParams, or the cast throws.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.zalrodor.daemonsync.commons.AnimationHelper;

public final class MarginAnimationListener
        implements Animation.AnimationListener
{
    final AnimationHelper helper;
    final View view;

    public MarginAnimationListener(AnimationHelper helper, View view)
    {
        this.helper = helper;
        this.view = view;
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    public final void onAnimationEnd(Animation animation)
    {
        // Clearing the animation first drops its transform, so the margin change below is the
        // view's only shift.
        this.view.clearAnimation();
        // With positionSet, the offsets are added to the current margins, so each run shifts
        // further. For example, topMargin 10 with pointY 5 becomes 15.
        if (this.helper.positionSet)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.view.getLayoutParams();
            layoutParams.topMargin += this.helper.pointY;
            layoutParams.leftMargin += this.helper.pointX;
            this.view.setLayoutParams(layoutParams);
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }
}
