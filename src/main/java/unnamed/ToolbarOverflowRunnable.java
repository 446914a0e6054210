/*
 * Opens the toolbar's overflow menu each time it runs.
 */
package unnamed;

import android.support.v7.widget.Toolbar;

public final class ToolbarOverflowRunnable implements Runnable
{
	final Toolbar toolbar;
	
	public ToolbarOverflowRunnable(Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override public final void run()
	{
		toolbar.showOverflowMenu();
	}
}
