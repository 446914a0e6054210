/*
 * Delivers a click for a MaterialRippleLayout when run, unless b(layout) is true. A direct
 * AdapterView parent gets an item click. Otherwise k(layout) gets one when j(layout) is true, and
 * failing both the view from a(layout) gets performClick.
 */
package unnamed;

import android.widget.AdapterView;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleClickRunnable implements Runnable
{
	final MaterialRippleLayout layout;
	
	public RippleClickRunnable(MaterialRippleLayout layout)
	{
		this.layout = layout;
	}

	@Override public final void run()
	{
		if (!MaterialRippleLayout.b(layout))
		{
			if ((layout.getParent() instanceof AdapterView))
				performListItemClick((AdapterView) layout.getParent());
			else if (MaterialRippleLayout.j(layout))
				performListItemClick(MaterialRippleLayout.k(layout));
			else
				MaterialRippleLayout.a(layout).performClick();
		}
	}

	private void performListItemClick(AdapterView view)
	{
		long itemId = 0;
		int position = view.getPositionForView(layout);
		// With no adapter, the item id passed on stays 0.
		if (view.getAdapter() != null) itemId = view.getAdapter().getItemId(position);
		// INVALID_POSITION means the view is not in the list, so no click is sent.
		if (position != AdapterView.INVALID_POSITION) view.performItemClick(layout, position, itemId);
	}
}
