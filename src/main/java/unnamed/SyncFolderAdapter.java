package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrodor.daemonsync.activities.SyncFolderManageActivity;
import com.zalrodor.daemonsync.models.SyncFolder;

import java.text.Collator;
import java.util.ArrayList;

/**
 * Each row shows a SyncFolder's path. Selected folders get a highlight colour and all others a
 * transparent background.
 */
public final class SyncFolderAdapter
        extends ArrayAdapter
{
    final SyncFolderManageActivity activity;
    private LayoutInflater inflater;
    private int itemLayoutId;

    public SyncFolderAdapter(SyncFolderManageActivity activity, Context context, ArrayList paramArrayList)
    {
        // The same layout id goes to ArrayAdapter and is kept for inflating rows in getView.
        super(context, 2130903107, paramArrayList);
        this.activity = activity;
        this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
        this.itemLayoutId = 2130903107;
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        FolderViewHolder viewHolder;
        // A new row gets its remove-button listener and holder once; recycled rows reuse the
        // holder stored in the tag.
        if (view == null)
        {
            view = inflater.inflate(itemLayoutId, null);
            ((ImageButton)view.findViewById(2131296444)).setOnClickListener(new RemoveFolderClickListener(this));
            viewHolder = new FolderViewHolder(this, (byte)0);
            viewHolder.label = ((TextView)view.findViewById(2131296338));
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (FolderViewHolder)view.getTag();
        }
        SyncFolder localSyncFolder = (SyncFolder)getItem(position);
        viewHolder.label.setText(localSyncFolder.getPath());
        RelativeLayout localRelativeLayout = (RelativeLayout)view.findViewById(2131296341);
        if (localSyncFolder.isSelected())
        {
            localRelativeLayout.setBackgroundColor(getContext().getResources().getColor(2131230736));
            return view;
        }
        // The background is reset explicitly because a recycled row may still carry the highlight
        // of an earlier item.
        localRelativeLayout.setBackgroundColor(0);
        return view;
    }

    /**
     * Sorts in place by path with the default-locale Collator, so order follows locale rules
     * rather than raw char codes.
     */
    public final void sortByPath()
    {
        Collator localCollator = Collator.getInstance();
        super.sort(new PathComparator(this, localCollator));
    }
}
