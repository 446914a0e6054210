/*
 * Forwards action-menu clicks to the listener from Toolbar.a. When that listener is null, it
 * reports the item as unhandled by returning false.
 */
package unnamed;

import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public final class ToolbarMenuItemClickListener implements ActionMenuView.OnMenuItemClickListener
{
	final Toolbar toolbar;
	
	public ToolbarMenuItemClickListener(Toolbar toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override public final boolean onMenuItemClick(MenuItem item)
	{
		return Toolbar.a(toolbar) != null ? Toolbar.a(toolbar).onMenuItemClick(item) : false;
	}
}
