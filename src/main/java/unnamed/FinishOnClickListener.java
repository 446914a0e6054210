package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.PreferencesActivity;

public final class FinishOnClickListener
        implements View.OnClickListener
{
    final PreferencesActivity activity;

    public FinishOnClickListener(PreferencesActivity paramPreferencesActivity)
    {
        this.activity = paramPreferencesActivity;
    }

    /**
     * Finishes directly, whereas PreferencesBackClickListener goes through onBackPressed.
     */
    public final void onClick(View paramView)
    {
        this.activity.finish();
    }
}
