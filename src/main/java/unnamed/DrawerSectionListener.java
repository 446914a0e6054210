/*
 * Handles a drawer section click for the browse activity by unselecting its current section,
 * closing the drawer and switching to the all-devices section; the clicked section argument is not
 * used.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

public final class DrawerSectionListener implements MaterialSectionListener {

	final BrowseServerFilesActivity activity;

	public DrawerSectionListener(BrowseServerFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(MaterialSection section) {
			activity.getCurrentSection().unSelect();
            activity.closeDrawer();
            BrowseServerFilesActivity.switchDeviceFor(activity, BrowseServerFilesActivity.getAllDevicesSection(activity));
	}
}
