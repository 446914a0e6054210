/*
 * Checked exception that carries a message and an optional cause, plus a DTError code and a
 * user-cancel flag. Constructors that take no DTError leave the code at LastFakeDTError, and the
 * boolean constructor sets only the flag.
 */
package com.zalrodor.daemonsync.exceptions;

import com.zalrodor.daemonsync.commons.DTError;

public class MediaSyncException extends Exception {
    private DTError dtError = DTError.LastFakeDTError;
    private boolean canceledByUser = false;

    public MediaSyncException(String detailMessage) {
        super(detailMessage);
    }

    public MediaSyncException(String detailMessage, DTError dtError){
        super(detailMessage);
        this.dtError = dtError;
    }

    public MediaSyncException( String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MediaSyncException( String detailMessage, Throwable throwable, DTError dtError){
        super(detailMessage, throwable);
        this.dtError = dtError;
    }


    public MediaSyncException(Throwable throwable) {
        super(null, throwable);
    }

    /**
     * For cancellation the message is an empty string, not null, and dtError keeps its default.
     */
    public MediaSyncException(boolean canceledByUser){
        super("");
        this.canceledByUser = canceledByUser;
    }

    public DTError getDtError(){
        return dtError;
    }

    public boolean getIsCanceledByUser(){
        return canceledByUser;
    }
}
