/*
 * Forwards a plain click on a preference's view to that preference's switch click listener, and
 * does nothing when no listener is set.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.SwitchPlusClickPreference;

public final class PreferenceClickListener implements View.OnClickListener {

	final SwitchPlusClickPreference preference;

	public PreferenceClickListener(SwitchPlusClickPreference sppcPreference) 
	{
		this.preference = sppcPreference;
	}

	@Override
	public final void onClick(View view) 
	{
		if (SwitchPlusClickPreference.getSwitchClickListener(preference) != null)
		{
			// The clicked view is passed through unchanged.
			SwitchPlusClickPreference.getSwitchClickListener(preference).onClick(view);
		}
	}
}
