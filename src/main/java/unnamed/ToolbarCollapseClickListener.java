/*
 * A click handler that collapses the toolbar's expanded action view; the clicked view itself is
 * ignored.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.View;

public final class ToolbarCollapseClickListener implements android.view.View.OnClickListener
{
	final Toolbar toolbar;
	
	public ToolbarCollapseClickListener(Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override public final void onClick(View view)
	{
		toolbar.collapseActionView();
	}
}
