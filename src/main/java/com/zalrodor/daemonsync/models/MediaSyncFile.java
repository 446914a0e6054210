/*
 * A File for media being synced, carrying a base path for relative naming, a media type, a resume
 * offset and a SHA-256 hash. The hash stays null until CalculateFileHashString runs. listFiles
 * wraps each child in the same type with the same base path and media type.
 */
package com.zalrodor.daemonsync.models;

import android.util.Log;

import com.zalrodor.daemonsync.commons.MediaFileType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;

public class MediaSyncFile extends File {

    private String fileHash;
    private String relativePath;
    private MediaFileType mediaFileType;
    private long lastReceivedByte;
    private String basePath;

    /**
     * The hash reported for a file that can no longer be opened, instead of a real digest.
     */
    public static final String FILE_DELETED_FAKE_HASH = "file_deleted_fake_hash";

    public MediaSyncFile(String basePath, String absolutePath, MediaFileType mediaFileType, long lastReceivedByte){
        super(absolutePath);
        this.basePath = basePath;
        this.relativePath = null;
        this.fileHash = null;
        this.mediaFileType = mediaFileType;
        this.lastReceivedByte = lastReceivedByte;
    }

    public String getRelativePath(){
        // An explicit relative path wins. Otherwise every occurrence of basePath is removed from
        // the absolute path; base "/sdcard" and "/sdcard/DCIM/a.jpg" give "/DCIM/a.jpg".
        return (relativePath != null) ? relativePath : this.getAbsolutePath().replace(basePath, "");
    }

    public long getLength(){
        // Bytes still to send from the resume offset. A 1000-byte file with lastReceivedByte 400
        // gives 600.
        return super.length() - lastReceivedByte;
    }

    public long getLastReceivedByte(){
        return lastReceivedByte;
    }

    public void setRelativePath(String relativePath){
        this.relativePath = relativePath;
    }

    @Override
    public MediaSyncFile[] listFiles() {
        // The result is null, not empty, when the path is not a listable directory or has no
        // children. Children start with offset 0.
        File[] files = super.listFiles();
        MediaSyncFile[] result = null;
        if (files != null && files.length > 0) {
            result = new MediaSyncFile[files.length];
            for(int i=0; i<files.length; i++){
                result[i] = new MediaSyncFile(basePath, files[i].getAbsolutePath(), mediaFileType, 0);
            }
        }
        return result;
    }

    public String getFileHash() {
        return fileHash;
    }

    /**
     * Reads the whole file in 8192-byte chunks into a SHA-256 digest and stores it as lowercase
     * hex. A read or digest failure stores an empty string, and a file that cannot be opened
     * stores FILE_DELETED_FAKE_HASH.
     */
    public void CalculateFileHashString() {
        FileInputStream fis;
        try {
            fis = new FileInputStream(this);
            BufferedInputStream bis = new BufferedInputStream(fis);
            try {
                byte[] buffer = new byte[8192];
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                int bytesRead;
                while ((bytesRead = bis.read(buffer)) != -1) {
                    digest.update(buffer, 0, bytesRead);
                }

                byte[] bytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Adding 0x100 forces three hex digits, and substring(1) keeps the last two,
                    // which pads to two digits. The byte 0x0A gives 266, which is "10a", which
                    // becomes "0a".
                    sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                }
                bis.close();
                fileHash = sb.toString();
            } catch (Exception e) {
                fileHash = "";
                Log.w("MediaSyncInteraction", "CalculateFileHashString Exception: ", e);
            } finally {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.e("MediaSyncInteraction", "Exception on closing SHA-256 input stream", e);
                }
            }
        } catch (FileNotFoundException ex) {
            fileHash = FILE_DELETED_FAKE_HASH;
        }
    }

    public MediaFileType getMediaFileType(){
        return mediaFileType;
    }

}
