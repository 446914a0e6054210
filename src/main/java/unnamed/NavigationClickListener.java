/*
 * Finishes the PaidFeatureDescriptionActivity it was built with, whichever view reports the click.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.activities.PaidFeatureDescriptionActivity;

public final class NavigationClickListener implements View.OnClickListener {
    final PaidFeatureDescriptionActivity activity;

    public NavigationClickListener(PaidFeatureDescriptionActivity activity) {
        this.activity = activity;
    }

    /**
     * The toolbar's navigation button closes the screen.
     */
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
