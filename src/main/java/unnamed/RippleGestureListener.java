/*
 * Gesture callbacks for a MaterialRippleLayout. A long press calls performLongClick on a(layout)
 * and hands the result to a(layout, boolean). Each new down passes false to that same call.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final MaterialRippleLayout layout;
	
	public RippleGestureListener(MaterialRippleLayout layout)
	{
		this.layout = layout;
	}

	@Override public final void onLongPress(MotionEvent event)
	{
		MaterialRippleLayout.a(layout, MaterialRippleLayout.a(layout).performLongClick());
		
		if (MaterialRippleLayout.b(layout))
		{
			if (MaterialRippleLayout.c(layout)) MaterialRippleLayout.d(layout);
			MaterialRippleLayout.e(layout);
		}
	}

	@Override public final boolean onDown(MotionEvent event) {
		MaterialRippleLayout.a(layout, false);
		// SimpleOnGestureListener's onDown returns false.
		return super.onDown(event);
	}
}
