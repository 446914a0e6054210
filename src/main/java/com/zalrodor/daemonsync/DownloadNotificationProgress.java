/*
 * Drives a progress notification for a download of several files, built on NotificationProgress.
 * The title shows the current file number over the total and the text shows the current file path.
 * Finish, Cancel and ShowError each end the notification with a tap target and reset the
 * open-gallery flag, so SetNeedOpenGallery affects only the run in which it was called.
 */
package com.zalrodor.daemonsync;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.activities.base.NotificationProgress;

import java.io.Serializable;

public class DownloadNotificationProgress extends NotificationProgress implements Serializable {

    int totalFileCount;
    String currentFilePath;
    Context context;
    boolean openGalleryOnFinish = false;

    public DownloadNotificationProgress(int notifId, Context context, long size, int fileCount)
    {
        super(notifId,context,size,fileCount);
        this.context = context;
        totalFileCount = fileCount;
        setDefaultContentText();
    }

    public  void Start()	{
        // Before the first SetCurrentDownloadFilePath call, currentFilePath is still null when it
        // is passed to super.Start.
        super.InitBuilderWithDefaults(String.format(context.getString(R.string.downloading), currentFileNumber + "/" + totalFileCount));
        super.Start(currentFilePath,BrowseServerFilesActivity.GetOpenActivityPendingIntent(context));
    }

    public void Finish()	{
        PendingIntent pIntent;
        // Tapping the finished notification opens the image gallery when that was requested, and
        // otherwise the server file browser.
        if (openGalleryOnFinish)
            pIntent = createGalleryPendingIntent();
        else {
            Intent i = new Intent(context, BrowseServerFilesActivity.class);
            pIntent = PendingIntent.getActivity(context, 0, i, 0);
        }

        // The finished text shows the total, for example 3 for a three-file download.
        super.SetContentText(String.format(context.getString(R.string.download_finished_notification_string),totalFileCount));
        setDefaultContentText();
        super.Finish(pIntent, context.getString(R.string.sync_adapter_dir_name));
        openGalleryOnFinish = false;
    }

    public void Cancel()	{
        PendingIntent pIntent;
        if (openGalleryOnFinish)
            pIntent = createGalleryPendingIntent();
        else {
            Intent i = new Intent(context, BrowseServerFilesActivity.class);
            pIntent = PendingIntent.getActivity(context, 0, i, 0);
        }
        setDefaultContentText();
        super.Finish(pIntent,"");
        // Title and text are set after super.Finish, so the canceled message is the last content
        // applied; ShowError follows the same order.
        super.SetContentTitle(context.getString(R.string.app_name));
        super.SetContentText(context.getString(R.string.download_canceled));
        openGalleryOnFinish = false;
    }

    public void ShowError(String title, String error)	{
        Intent i = new Intent(context, BrowseServerFilesActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, 0);
        setDefaultContentText();
        super.Finish(pIntent,"");
        super.SetContentTitle(title);
        super.SetContentText(error);
        openGalleryOnFinish = false;
    }

    @Override
    public void OnFileDownloaded() {
        super.OnFileDownloaded();
        // Finish runs only once the inherited counter, as left by super.OnFileDownloaded, passes
        // the total; with 3 files that is when it reaches 4.
        if(currentFileNumber> totalFileCount)
            Finish();
    }

    public void SetCurrentDownloadFilePath(String filePath){
        // Example: with file 2 of 5, the title is the downloading text formatted with "2/5".
        super.SetContentTitle(String.format(context.getString(R.string.downloading), currentFileNumber + "/" + totalFileCount));
        currentFilePath = filePath;
        super.SetContentText(currentFilePath);
    }

    public void SetNeedOpenGallery()	{
        openGalleryOnFinish = true;
    }

    private void setDefaultContentText()	{
        super.InitBuilderWithDefaults(context.getString(R.string.sync_adapter_dir_name));
    }

    private PendingIntent createGalleryPendingIntent()	{
        // Points at images on the shared external storage, where downloads are saved.
        Intent intentGallery = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return PendingIntent.getActivity(context, 0, intentGallery, 0);
    }


}
