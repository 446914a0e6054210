/*
 * Clears the pressed state of the view returned by MaterialRippleLayout.a(layout) each time it
 * runs.
 */
package unnamed;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleResetPressedRunnable implements Runnable
{
	final MaterialRippleLayout layout;
	
	public RippleResetPressedRunnable(MaterialRippleLayout layout)
	{
		this.layout = layout;
	}

	@Override public final void run()
	{
		MaterialRippleLayout.a(layout).setPressed(false);
	}
}
