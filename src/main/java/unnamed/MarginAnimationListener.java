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

    public MarginAnimationListener(AnimationHelper paramAnimationHelper, View paramView)
    {
        this.helper = paramAnimationHelper;
        this.view = paramView;
    }

    public final void onAnimationStart(Animation paramAnimation)
    {
    }

    public final void onAnimationEnd(Animation paramAnimation)
    {
        // Clearing the animation first keeps its transform from being drawn over the new margins.
        this.view.clearAnimation();
        // With positionSet, the offsets are added to the current margins, so each run shifts
        // further. For example, topMargin 10 with pointY 5 becomes 15.
        if (this.helper.positionSet)
        {
            RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.view.getLayoutParams();
            localLayoutParams.topMargin += this.helper.pointY;
            localLayoutParams.leftMargin += this.helper.pointX;
            this.view.setLayoutParams(localLayoutParams);
        }
    }

    public final void onAnimationRepeat(Animation paramAnimation)
    {
    }
}
