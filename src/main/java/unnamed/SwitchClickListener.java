/*
 * Turns a click on a Switch view into an onCheckedChanged call on the preference's switch
 * listener, passing the switch's current checked state, but only when a listener is set.
 */
package unnamed;

import android.view.View;
import android.widget.Switch;

import com.zalrodor.daemonsync.SwitchPlusClickPreference;

public final class SwitchClickListener implements View.OnClickListener {

	final SwitchPlusClickPreference preference;

	public SwitchClickListener(SwitchPlusClickPreference preference) 
	{
		this.preference = preference;
	}

	@Override
	public final void onClick(View view) 
	{
		if (SwitchPlusClickPreference.getSwitchClickListener(preference) != null)
		{
			// The view is cast to Switch, so this listener only works on Switch views.
			SwitchPlusClickPreference.getSwitchClickListener(preference).onCheckedChanged((Switch)view, ((Switch) view).isChecked());
		}
	}
}
