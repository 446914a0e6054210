/*
 * Process-wide singleton that tells subscribed listeners a sync ended with a given DTError,
 * running each callback on its listener's activity UI thread. The error is also stored through
 * Settings, but only while someone is subscribed.
 */
package com.zalrodor.daemonsync.receivers;

import android.content.Context;

import com.zalrodor.daemonsync.Settings;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.interfaces.ISyncFinishedListener;

import java.util.LinkedList;

public class SyncFinishedReceiver {

    private LinkedList listeners;
    private static SyncFinishedReceiver instance;

    public SyncFinishedReceiver(){
        listeners  = new LinkedList();
    }


    /**
     * Created lazily on the first call. The public constructor can still make separate instances
     * with their own listener lists.
     */
    public static SyncFinishedReceiver getInstance(){
        if (instance == null)
            instance = new SyncFinishedReceiver();

        return instance;
    }

    public void Subscribe(ISyncFinishedListener listener){
        // Duplicate subscriptions are ignored, so each listener is called at most once per event.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }

    public void Unsubscribe(ISyncFinishedListener listener){
        listeners.remove(listener);
    }

    public void FireSyncFinished(Context context, final DTError error){
        if(!listeners.isEmpty())
        {
            Settings.setLastDtError(context, error);

            for (final Object listenerObject : listeners) {
                final ISyncFinishedListener listener = (ISyncFinishedListener)listenerObject;

                if(context != null)
                    Settings.setLastDtError(context, error);

                // Posting to the UI thread lets listeners touch views; getActivity() must not
                // return null.
                listener.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        listener.OnSyncFinished(error);
                    }
                });
            }
        }
    }
}
