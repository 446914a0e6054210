/*
 * Pairs a FileScaleType with the ServerPreviewFile to fetch; it is serializable so it can travel
 * inside a ServerRequestQueueItem.
 */
package com.zalrodor.daemonsync.models;

import android.content.Context;

import com.zalrodor.daemonsync.commons.FileScaleType;

import java.io.Serializable;

public class FileToBeDownloaded implements Serializable {

    public FileScaleType fileScaleType;
    public ServerPreviewFile serverPreviewFile;

    public FileToBeDownloaded(Context context, FileScaleType fileScaleType, ServerPreviewFile serverPreviewFile){
        this.fileScaleType = fileScaleType;
        this.serverPreviewFile = serverPreviewFile;
    }
}
