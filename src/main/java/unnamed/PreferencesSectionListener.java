/*
 * Opens PreferencesActivity from the browse activity's drawer while restoring the drawer's
 * selection to the stored selected section.
 */
package unnamed;

import android.content.Intent;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.activities.PreferencesActivity;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

public final class PreferencesSectionListener implements MaterialSectionListener {
	
	final BrowseServerFilesActivity activity;

	public PreferencesSectionListener(BrowseServerFilesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(MaterialSection section) {
		// The stored selected entry is re-selected and the current section is unselected before
		// the new activity starts; the clicked section argument is not used.
		BrowseServerFilesActivity.getSelectedSection(activity).section.select();
		activity.getCurrentSection().unSelect();
        Intent prefActivityIntent = new Intent (activity, PreferencesActivity.class);
        activity.startActivity(prefActivityIntent);
	}
}
