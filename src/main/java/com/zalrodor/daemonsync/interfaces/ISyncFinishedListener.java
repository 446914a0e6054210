/*
 * Reports the end of a sync as a DTError and exposes the implementer's Activity.
 */
package com.zalrodor.daemonsync.interfaces;

import android.app.Activity;

import com.zalrodor.daemonsync.commons.DTError;

public interface ISyncFinishedListener {
    public void OnSyncFinished(DTError error);
    public Activity getActivity();
}
