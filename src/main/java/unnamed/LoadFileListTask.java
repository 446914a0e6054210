/*
 * Loads the saved server file list for the preview screen: it reads a serialized LinkedList from
 * fileListTab in the temp directory, copies it into an ArrayList as the activity's filesList, then
 * posts UpdateFileListOnUiRunnable to the UI thread.
 */
package unnamed;

import android.util.Log;

import com.zalrodor.daemonsync.FileManager;
import com.zalrodor.daemonsync.activities.ShowFullServerFileActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public final class LoadFileListTask
        implements Runnable
{
    final ShowFullServerFileActivity activity;

    public LoadFileListTask(ShowFullServerFileActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        try
        {
            FileInputStream fis = new FileInputStream(new File(new FileManager(this.activity.getApplicationContext()).GetTempDirectoryPath() + "/fileListTab"));
            ObjectInputStream ois = new ObjectInputStream(fis);
            this.activity.filesList = new ArrayList((LinkedList)ois.readObject());
            ois.close();
            fis.close();
            this.activity.runOnUiThread(new UpdateFileListOnUiRunnable(this));
            return;
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or a different stored type, is only logged;
            // filesList keeps its old value and no pager setup is posted.
            Log.e("!!!!!!!!!!!!!!!!!!", "Unexpected error");
            e.printStackTrace();
        }
    }
}
