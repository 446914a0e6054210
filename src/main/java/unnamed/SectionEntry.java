/*
 * Pairs a drawer MaterialSection with its tag, its normal and selected icons, and a list of items
 * for that section.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

import java.util.LinkedList;

public final class SectionEntry {

	public MaterialSection section;
	public String title;
	public Drawable iconDrawable;
	public Drawable selectedIconDrawable;
	public String sectionTag;
	/**
	 * Starts empty; the browse activity forwards this list to its grids when this entry is the
	 * selected section.
	 */
	public LinkedList items;
	final BrowseServerFilesActivity browseActivity;

	public SectionEntry(BrowseServerFilesActivity activity, MaterialSection section, String sectionTag, Drawable iconDrawable, Drawable selectedIconDrawable) {
        this.browseActivity = activity;
		this.section = section;
		// The title is copied once, so later changes to the section's title are not reflected
		// here.
		this.title = section.getTitle();
		this.sectionTag = sectionTag;
		this.iconDrawable = iconDrawable;
		this.selectedIconDrawable = selectedIconDrawable;
		this.items = new LinkedList();
	}
}
