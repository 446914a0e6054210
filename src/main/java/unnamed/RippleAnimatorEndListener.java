/*
 * Cleanup that runs when a ripple animation ends. Depending on f(layout), it resets the radius to
 * 0 and the alpha to g(layout). It runs endAction only when one was given and h(layout) is true.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleAnimatorEndListener extends AnimatorListenerAdapter
{
	final MaterialRippleLayout layout;
	final Runnable endAction;
	
	public RippleAnimatorEndListener(MaterialRippleLayout layout, Runnable endAction)
	{
		this.layout = layout;
		this.endAction = endAction;
	}

	@Override public final void onAnimationEnd(Animator animator)
	{
		if (!MaterialRippleLayout.f(layout))
		{
			layout.setRadius(0.0F);
			layout.setRippleAlpha(MaterialRippleLayout.g(layout));
		}
		if ((endAction != null) && (MaterialRippleLayout.h(layout))) endAction.run();
		// This runs on every end, whichever branches above were taken.
		MaterialRippleLayout.a(layout).setPressed(false);
	}
}
