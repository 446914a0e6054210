/*
 * Keeps pull-to-refresh enabled only while the grid is scrolled to its very top, checking again on
 * every scroll change of the view tree.
 */
package unnamed;

import android.view.ViewTreeObserver;

import com.zalrodor.daemonsync.fragments.BrowseServerGridFragment;

public final class GridScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    final BrowseServerGridFragment fragment;

    public GridScrollChangedListener(BrowseServerGridFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        // With no first child, for example in an empty grid, refreshing is allowed.
        if (BrowseServerGridFragment.gridViewOf(fragment).getChildAt(0) == null) {
            BrowseServerGridFragment.swipeRefreshLayoutOf(fragment).setEnabled(true);
        } else {
            int topRowVerticalPosition =
                    (BrowseServerGridFragment.gridViewOf(fragment) == null || BrowseServerGridFragment.gridViewOf(fragment).getChildCount() == 0) ? 0 : BrowseServerGridFragment.gridViewOf(fragment).getChildAt(0).getTop();
            // A first child whose top is 0 or more counts as the first row. For example, a top of
            // -12 means the row is partly scrolled off, so refresh is disabled.
            boolean isFirstRow = topRowVerticalPosition >= 0;
            boolean isFirstChild = BrowseServerGridFragment.gridViewOf(fragment).getChildAt(0).equals(BrowseServerGridFragment.gridViewOf(fragment).getChildAt(BrowseServerGridFragment.gridViewOf(fragment).getFirstVisiblePosition()));
            // Both tests must hold; if either is false, refresh is turned off.
            BrowseServerGridFragment.swipeRefreshLayoutOf(fragment).setEnabled(isFirstRow && isFirstChild);
        }
    }
}
