/*
 * Describes a file offered by the server for preview: its path, size, type, date, owner and
 * selection and list state, and it lazily loads a thumbnail through FileManager. imageHash and
 * ownerName are not set by the constructor and stay null until their setters run.
 * getLastReceivedByte measures the partly downloaded copy in the temp directory to find where a
 * download can resume.
 */
package com.zalrodor.daemonsync.models;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalrodor.daemonsync.FileManager;
import com.zalrodor.daemonsync.R;
import com.zalrodor.daemonsync.commons.MediaFileType;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class ServerPreviewFile implements Serializable {

    private String relativePath;
    private String imageHash;
    private long fullFileSize;
    private MediaFileType mediaFileType;
    private Date lastModifiedDate;
    private String ownerName;
    private String ownerMac;
    /**
     * The thumbnail is transient, so it is dropped when the object is serialized and reloaded on
     * demand.
     */
    private transient Bitmap thumbnail;
    private boolean onDevice;
    private boolean isNew;
    private int position;
    private boolean selected;

    public ServerPreviewFile(String relativePath, String ownerMac, MediaFileType mediaFileType, Date lastModifiedDate, long fullFileSize, boolean isNew){
        this.relativePath = relativePath;
        this.ownerMac = ownerMac;
        this.fullFileSize = fullFileSize;
        this.mediaFileType = mediaFileType;
        this.lastModifiedDate = lastModifiedDate;
        this.isNew = isNew;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getImageHash() {
        return imageHash;
    }

    public void setImageHash(String imageHash) {
        this.imageHash = imageHash;
    }

    public long getFullFileSize() {
        return fullFileSize;
    }

    public void setFullFileSize(int fullFileSize) {
        this.fullFileSize = fullFileSize;
    }

    public MediaFileType getMediaFileType() {
        return mediaFileType;
    }

    public void setMediaFileType(MediaFileType mediaFileType) {
        this.mediaFileType = mediaFileType;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerMac() {
        return ownerMac;
    }

    public void setOwnerMac(String ownerMac) {
        this.ownerMac = ownerMac;
    }

    /**
     * A missing thumbnail is loaded from FileManager, and null is returned if none exists. The
     * caller gets a copy, while the cached bitmap, including one given through setThumbnail, is
     * recycled and cleared, so each call loads it again.
     */
    public Bitmap getThumbnail(Resources resources, Context context) {
        if(thumbnail == null) {
            thumbnail = new FileManager(context).GetThumbnail(getRelativePath(), getMediaFileType());
            if(thumbnail == null)
                return null;
        }
        Bitmap copyImage = thumbnail.copy(thumbnail.getConfig(), true);
        thumbnail.recycle();
        thumbnail = null;
        return copyImage;
    }

    public Bitmap getDefaultThumbnail(Resources resources, Context context){
        Bitmap bitmap;
        MediaFileType mediaFileType = getMediaFileType();
        // IMAGE and SCREENSHOT map to ic_image, VIDEO to ic_video, and every other type to
        // ic_unknown.
        switch (mediaFileType){
            case IMAGE:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_image);
                break;
            case AUDIO:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_unknown);
                break;
            case BOOK:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_unknown);
                break;
            case VIDEO:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_video);
                break;
            case SCREENSHOT:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_image);
                break;
            case APPLICATION:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_unknown);
                break;
            case CUSTOM_FOLDER_FILE:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_unknown);
                break;
            default:
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_unknown);
                break;
        }
        return bitmap;
    }

    public void setThumbnail(Bitmap thumbnail){
        this.thumbnail = thumbnail;
    }

    public boolean isOnDevice() {
        return onDevice;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setOnDevice(boolean onDevice) {
        this.onDevice = onDevice;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected(){
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    /**
     * The length of the same-named file in the temp directory; File.length returns 0 when that
     * file does not exist, so a fresh download starts at 0.
     */
    public long getLastReceivedByte(Context context) {
        FileManager fileManager = new FileManager(context);
        File oldFile = new File(new File(fileManager.GetTempDirectoryPath()), fileManager.GetFileName(getRelativePath()));
        return oldFile.length();
    }
}
