/*
 * Watches MediaStore for new media and finds the newest item behind a content URI. Register adds a
 * content observer for camera images, video, screenshots and audio, each only when Settings
 * enables that kind. Each observer receives this instance and the context. queryLatestMediaFile
 * returns the newest row of a URI as a MediaCandidate only when it was added within the last 15
 * seconds. Unregister removes whatever Register added.
 */
package com.zalrodor.daemonsync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import unnamed.AudioScreenshotObserver;
import unnamed.CameraImageObserver;
import unnamed.CameraVideoObserver;
import unnamed.MediaCandidate;
import unnamed.ScreenshotImageObserver;

public class MediaObserver {

    /**
     * Each observer field is non-null only between Register and Unregister.
     */
    private Context context;
    private ScreenshotImageObserver screenshotObserver;
    private CameraVideoObserver videoObserver;
    private CameraImageObserver cameraUploadsObserver;
    private AudioScreenshotObserver audioObserver;

    public MediaObserver(Context context){
        this.context = context;
    }

    /**
     * Static entry point that runs the private query through the given observer instance.
     */
    public static MediaCandidate getLatestMediaFile(MediaObserver observer, Context context, Uri contentUri){
        return observer.queryLatestMediaFile(context, contentUri);
    }

    /**
     * Reads only the newest row, because rows are sorted by DATE_ADDED descending and moveToNext
     * is called once.
     */
    private MediaCandidate queryLatestMediaFile(Context context, Uri contentUri){
        Cursor mediaCursor = null;
        MediaCandidate retVal = null;
        String[] mediaCursorProj = {
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // A null cursor from the resolver leads to a NullPointerException on the next line,
            // which the catch below turns into a null result.
            mediaCursor = contentResolver.query(contentUri, mediaCursorProj, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if(mediaCursor.moveToNext()) {

                long currentDateTime = System.currentTimeMillis();
                // DATE_ADDED is in seconds and is multiplied by 1000 to compare with
                // currentTimeMillis.
                long modDateTimeInMillis = (mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000);
                long diff = currentDateTime - modDateTimeInMillis;
                // Example: an item added 10 s ago gives a diff of 10000 and is returned, while one
                // added 20 s ago gives 20000 and yields null. The cursor is closed before this
                // early return.
                if (diff > 15000) {
                    mediaCursor.close();
                    return null;
                }
                String filePath = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // The bucket name is lower-cased before it goes into the MediaCandidate.
                String displayName = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)).toLowerCase();
                retVal = new MediaCandidate(this, new File(filePath), displayName);
            }
            mediaCursor.close();
        }
        catch(SQLiteException | IllegalArgumentException | NullPointerException sqlEx){
            // Also a missing column or a row without a bucket name or path: no candidate then.
            sqlEx.printStackTrace();
            if (mediaCursor != null)
                mediaCursor.close();
        }

        return retVal;
    }

    /**
     * Clearing each field after unregistering makes a second call do nothing.
     */
    public void Unregister(){
        ContentResolver contentResolver = context.getContentResolver();
        if(cameraUploadsObserver != null) {
            contentResolver.unregisterContentObserver(cameraUploadsObserver);
            cameraUploadsObserver = null;
        }
        if(videoObserver != null) {
            contentResolver.unregisterContentObserver(videoObserver);
            videoObserver = null;
        }
        if(screenshotObserver != null) {
            contentResolver.unregisterContentObserver(screenshotObserver);
            screenshotObserver = null;
        }
        if(audioObserver != null) {
            contentResolver.unregisterContentObserver(audioObserver);
            audioObserver = null;
        }
    }

    /**
     * The camera and screenshot observers watch the same image URI, so one image change reaches
     * both when both switches are on. With notifyForDescendants false, only changes notified for
     * the exact URI are delivered.
     */
    public void Register(){
        ContentResolver contentResolver = context.getContentResolver();

        if(Settings.getIsSyncCameraUploads(context)) {
            cameraUploadsObserver = new CameraImageObserver(this, context);
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, cameraUploadsObserver);
        }

        if(Settings.getIsSyncVideo(context)) {
            videoObserver = new CameraVideoObserver(this, context);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, videoObserver);
        }

        if(Settings.getIsSyncScreenshots(context)) {
            screenshotObserver = new ScreenshotImageObserver(this, context);
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, screenshotObserver);
        }

        if(Settings.getIsSyncAudio(context)){
            audioObserver = new AudioScreenshotObserver(this, context);
            contentResolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, false, audioObserver);
        }
    }
}
