/*
 * Receives the browse screen's broadcasts and routes each one by its action string to the
 * BrowseServerFilesActivity it was built with, mostly through that activity's static helpers.
 * Thumbnail updates go to one of three grid fragments inside the main fragment, chosen by media
 * type. Grid building either takes a serialized list from the intent or parses an XML file into
 * one. Progress, refresh and error actions update the progress fragment, the idle state and the
 * info messages. Several branches call setIdle, and thumbnails are applied only while isIdle
 * holds.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalrodor.daemonsync.BrowseServerService;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.ServerCommunicator;
import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.fragments.BrowseServerGridFragment;
import com.zalrodor.daemonsync.models.ServerPreviewFile;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class BrowseServerReceiver extends BroadcastReceiver {

	/**
	 * The activity every branch reads from and updates; it is set once in the constructor.
	 */
	final BrowseServerFilesActivity activity;

	public BrowseServerReceiver(BrowseServerFilesActivity activity) 
	{
		this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      String receiveValue = intent.getAction();

      // An action that matches none of the branches is ignored.
      if (receiveValue.equals("updateThumbnailAction"))
      {
        // A thumbnail that arrives while the activity is not idle is dropped, not queued.
        if (BrowseServerFilesActivity.isIdle(activity))
        {
        	ServerPreviewFile previewFile = (ServerPreviewFile)intent.getSerializableExtra("serverPreviewFile");
        	if (previewFile != null)
        	{
        		// IMAGE and SCREENSHOT share the first tab, VIDEO uses the second, and every other
        		// type falls to the third; for example, a VIDEO file updates the grid in
        		// tab_two_layout.
        		if ((previewFile.getMediaFileType() == MediaFileType.IMAGE) || (previewFile.getMediaFileType() == MediaFileType.SCREENSHOT))
        		{
        			((BrowseServerGridFragment)BrowseServerFilesActivity.getMainFragment(activity).getChildFragmentManager().findFragmentById(R.id.tab_one_layout)).UpdateThumbnailForServerPreviewFile(previewFile);
        		}
        		else if (previewFile.getMediaFileType() == MediaFileType.VIDEO)
        		{
        			((BrowseServerGridFragment)BrowseServerFilesActivity.getMainFragment(activity).getChildFragmentManager().findFragmentById(R.id.tab_two_layout)).UpdateThumbnailForServerPreviewFile(previewFile);
        		}
        		else
        			((BrowseServerGridFragment)BrowseServerFilesActivity.getMainFragment(activity).getChildFragmentManager().findFragmentById(R.id.tab_three_layout)).UpdateThumbnailForServerPreviewFile(previewFile);
        	}
        }
      }
      else if (receiveValue.equals("browseServerFilesActivityAction"))
          this.activity.UpdateFilterNames(intent);
      else if (receiveValue.equals("refreshFinishedAction"))
      {
        BrowseServerFilesActivity.setIdle(activity);
        // A missing hasFiles extra reads as false, so it also shows the no-files error.
        if (!intent.getBooleanExtra("hasFiles", false))
        {
          BrowseServerFilesActivity.getMainFragment(activity).ShowError(activity.getString(R.string.no_downloadable_files_error));
        }
      }
      else if (receiveValue.equals("updateDownloadProgressAction"))
      {
        // The interrupt check comes first, so once an interrupt is requested, progress events
        // cancel the download instead of updating the bar.
        if (ServerCommunicator.getInstance().GetInterruptor().ShouldInterrupt())
        {
            activity.CancelDownload();
          return;
        }

        // Progress defaults to 0 when the extra is absent.
        int progress = intent.getIntExtra("progress", 0);
        String filePath = intent.getStringExtra("filePath");

        BrowseServerFilesActivity.getProgressFragment(activity).SetFileName(filePath);
        BrowseServerFilesActivity.getProgressFragment(activity).UpdateProgress(progress);

      }
      else if (receiveValue.equals("createGridAction"))
      {
        BrowseServerFilesActivity.setShownFiles(activity, (ArrayList) intent.getSerializableExtra("spfList"));
        BrowseServerFilesActivity.setIdle(this.activity);
        // The selected section's items are read only after distributeFiles has run on the newly
        // shown list.
        BrowseServerFilesActivity.distributeFiles(activity, BrowseServerFilesActivity.getShownFiles(activity));
        BrowseServerFilesActivity.forwardFilesToGrids(activity, BrowseServerFilesActivity.getSelectedSection(activity).items);
      }
      else if (receiveValue.equals("createGridFromFileAction"))
      {
    	// Any failure below, including a missing path or an unparsable file, ends in the catch
    	// with a generic message; the shown files are replaced only if parsing and conversion both
    	// succeed.
    	String filePath = intent.getStringExtra("filePath");
        try
        {
          File outFile = new File(filePath);
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          // A plain DOM parse, with no DTD validation and no namespace handling.
          factory.setValidating(false);
          factory.setNamespaceAware(false);
          DocumentBuilder builder = factory.newDocumentBuilder();
          Document doc = builder.parse(outFile);
          BrowseServerFilesActivity.setShownFiles(activity, BrowseServerService.GetServerPreviewFileListFromDocument(activity.getApplicationContext(), doc));
          BrowseServerFilesActivity.setIdle(this.activity);
          BrowseServerFilesActivity.distributeFiles(activity, BrowseServerFilesActivity.getShownFiles(activity));
          BrowseServerFilesActivity.forwardFilesToGrids(activity, BrowseServerFilesActivity.getSelectedSection(activity).items);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          BrowseServerFilesActivity.showInfo(activity, "Unexpected error");
        }
      }
      else if (receiveValue.equals("errorAction"))
      {
        // Only when the activity is idle does an error also hide the progress fragment, raise a
        // toast and post a notification; otherwise only the generic error text is shown.
        if (BrowseServerFilesActivity.isIdle(activity))
        {
          if (BrowseServerFilesActivity.getProgressFragment(activity) != null)
            BrowseServerFilesActivity.getProgressFragment(activity).HideInstantly();
          BrowseServerFilesActivity.showInfo(activity, activity.getString(R.string.error));
          String text = intent.getStringExtra("errorText");
          Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
          activity.ShowNotificationError(text);
        }
        else
        {
          BrowseServerFilesActivity.showInfo(activity, activity.getString(R.string.error));
        }

        // Both paths end here, so the activity is idle after any error, and the info area then
        // shows the intent's errorText after the generic message set above.
        BrowseServerFilesActivity.setIdle(this.activity);
        BrowseServerFilesActivity.showInfo(activity, intent.getStringExtra("errorText"));
      }
    }
}
