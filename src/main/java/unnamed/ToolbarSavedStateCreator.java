/*
 * A Parcelable creator that rebuilds Toolbar.SavedState from a Parcel. newArray returns an array
 * of the requested size with every slot null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;

public final class ToolbarSavedStateCreator implements Parcelable.Creator
{
	@Override public final Object createFromParcel(Parcel source)
	{
		return new Toolbar.SavedState(source);
	}

	@Override public final Object[] newArray(int size)
	{
		return new Toolbar.SavedState[size];
	}
}
