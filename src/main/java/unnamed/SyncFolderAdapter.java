/*
 * Shows SyncFolder items as list rows with a path label, a delete button and a highlight for
 * selected folders, and sorts them by path. Rows follow the view holder pattern: a new row is
 * inflated once, its delete button is wired to RemoveFolderClickListener and its label is cached
 * in a FolderViewHolder tag, and recycled rows reuse that tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;
import com.zalrodor.daemonsync.models.SyncFolder;

import java.text.Collator;
import java.util.ArrayList;

public final class SyncFolderAdapter
        extends ArrayAdapter
{
    final SyncFolderManageActivity activity;
    private LayoutInflater inflater;
    private int itemLayoutId;

    public SyncFolderAdapter(SyncFolderManageActivity activity, Context context, ArrayList folders)
    {
        super(context, R.layout.sync_folder_listview_item, folders);
        this.activity = activity;
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.itemLayoutId = R.layout.sync_folder_listview_item;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        FolderViewHolder viewHolder;
        if (view == null)
        {
            view = inflater.inflate(itemLayoutId, null);
            view.findViewById(R.id.btnDelete).setOnClickListener(new RemoveFolderClickListener(this));
            viewHolder = new FolderViewHolder(this);
            viewHolder.label = ((TextView)view.findViewById(R.id.txtView));
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (FolderViewHolder)view.getTag();
        }
        // The folder is read again on each call, so the label and colour match the current
        // position even on a recycled row.
        SyncFolder folder = (SyncFolder)getItem(position);
        viewHolder.label.setText(folder.getPath());
        RelativeLayout rowLayout = (RelativeLayout)view.findViewById(R.id.relative_layout);
        if (folder.isSelected())
        {
            rowLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bright_blue));
            return view;
        }
        // The transparent reset is needed because a recycled row may still carry the blue of a
        // previously selected folder.
        rowLayout.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    public final void sortByPath()
    {
        // Collator.getInstance() uses the default locale, so the order follows that locale's
        // rules.
        super.sort(new PathComparator(this, Collator.getInstance()));
    }
}
