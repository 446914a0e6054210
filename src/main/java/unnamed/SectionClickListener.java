/*
 * Click listener tied to one SectionEntry: whichever MaterialSection is clicked, the browse
 * activity switches to the stored entry.
 */
package unnamed;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

public final class SectionClickListener implements MaterialSectionListener {
	
	final BrowseServerFilesActivity activity;
	/**
	 * The entry to switch to, fixed at construction.
	 */
	final SectionEntry sectionEntry;

	public SectionClickListener(BrowseServerFilesActivity activity, SectionEntry sectionEntry) {
		this.activity = activity;
		this.sectionEntry = sectionEntry;
	}

	@Override
	public final void onClick(MaterialSection materialSection) {
		BrowseServerFilesActivity.switchDeviceFor(activity, sectionEntry);
	}
}
