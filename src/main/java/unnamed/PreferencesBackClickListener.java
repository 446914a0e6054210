/*
 * On click, runs the preferences activity's own back handling through onBackPressed, instead of
 * finishing it directly as FinishOnClickListener does.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class PreferencesBackClickListener
        implements View.OnClickListener
{
    final PreferencesActivity activity;

    public PreferencesBackClickListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View view)
    {
        this.activity.onBackPressed();
    }
}
