/*
 * Opens the full view of a tapped grid file. It fetches the item at the tapped position, records
 * that position on it, and passes it together with the adapter's whole file list to the hosting
 * activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.fragments.BrowseServerGridFragment;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

public final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final BrowseServerGridFragment fragment;

    public GridItemClickListener(BrowseServerGridFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ServerPreviewFile clickedItem = this.fragment.GetAdapter().getServerPreviewItemAtPosition(position);
        // The host activity must be a BrowseServerFilesActivity, or the cast on the next line
        // throws ClassCastException.
        clickedItem.setPosition(position);
        ((BrowseServerFilesActivity)this.fragment.getActivity()).ShowFullFile(clickedItem, BrowseServerGridFragment.adapterOf(this.fragment).getServerPreviewFiles());
    }
}
