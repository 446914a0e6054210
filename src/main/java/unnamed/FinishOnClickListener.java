/*
 * Finishes the preferences activity on click, closing it directly rather than through
 * onBackPressed as PreferencesBackClickListener does.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class FinishOnClickListener
        implements View.OnClickListener
{
    final PreferencesActivity activity;

    public FinishOnClickListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.finish();
    }
}
