/*
 * When run, replays a stored MotionEvent into the view from a(layout) and marks that view pressed.
 */
package unnamed;

import android.view.MotionEvent;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleLongPressRunnable implements Runnable
{
	final MaterialRippleLayout layout;
	private final MotionEvent event;

	public RippleLongPressRunnable(MaterialRippleLayout layout, MotionEvent event)
	{
		this.layout = layout;
		this.event = event;
	}

	@Override public final void run() {
		MaterialRippleLayout.l(layout);
		// Long-click is turned off first, so the replayed event cannot make that view schedule its
		// own long press.
		MaterialRippleLayout.a(layout).setLongClickable(false);
		MaterialRippleLayout.a(layout).onTouchEvent(event);
		MaterialRippleLayout.a(layout).setPressed(true);
		if (MaterialRippleLayout.c(layout)) MaterialRippleLayout.m(layout);
	}
}
