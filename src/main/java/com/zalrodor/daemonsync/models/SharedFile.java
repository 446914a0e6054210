/*
 * Describes one shared file by its relative path, hash, full size and modification date. It also
 * reports how much of that file has already arrived by measuring a temporary file.
 */
package com.zalrodor.daemonsync.models;

import android.content.Context;

import com.zalrodor.daemonsync.FileManager;

import java.io.File;
import java.util.Date;

public class SharedFile {

    private String relativePath;
    private String hash;
    private long fullFileSize;
    private Date lastModDate;

    public SharedFile(String relativePath, String hash, long fullFileSize, Date lastModDate){
        this.relativePath = relativePath;
        this.hash = hash;
        this.fullFileSize = fullFileSize;
        this.lastModDate = lastModDate;
    }

    public String GetRelativePath(){return relativePath;}
    public String GetHash(){return hash;}
    public long GetFullFileSize(){return fullFileSize;}
    public Date GetLastModDate(){return lastModDate;}

    /**
     * Builds the temp path from FileManager's temp directory and the name that GetFileName derives
     * from the relative path, then returns that file's length.
     */
    public long GetLastReceivedByte(Context context){
        FileManager fm = new FileManager(context);
        File tempFolder = new File(fm.GetTempDirectoryPath());
        File tempFile = new File(tempFolder, fm.GetFileName(this.GetRelativePath()));
        // File.length returns 0 when the file does not exist, so a transfer that has not started
        // reports 0.
        return tempFile.length();
    }
}
