/*
 * Passes a toolbar button click to the parent fragment, asking it to download the file it is
 * showing. The parent must be a FullFilePreviewFragment, or the cast throws ClassCastException.
 */
package unnamed;

import android.view.View;

import com.zalrodor.daemonsync.fragments.FullFilePreviewFragment;
import com.zalrodor.daemonsync.fragments.ShowFullImageToolBarFragment;

public final class DownloadFileClickListener implements View.OnClickListener {
    final ShowFullImageToolBarFragment previewToolbarFragment;

    public DownloadFileClickListener(final ShowFullImageToolBarFragment previewToolbarFragment) {
        this.previewToolbarFragment = previewToolbarFragment;
    }

    @Override
    public final void onClick(View view) {
        ((FullFilePreviewFragment) previewToolbarFragment.getParentFragment()).DownloadShownFile();
    }
}
