/*
 * Delays one OnSyncFinished(error) call to an ISyncFinishedListener. As a Runnable it can be
 * posted, for example to a Handler, and run later on that handler's thread.
 */
package unnamed;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.interfaces.ISyncFinishedListener;
import com.zalrodor.daemonsync.receivers.SyncFinishedReceiver;

public final class SyncFinishedNotifier implements Runnable {
    final SyncFinishedReceiver receiver;
    final ISyncFinishedListener listener;
    final DTError error;

    public SyncFinishedNotifier(SyncFinishedReceiver receiver, ISyncFinishedListener listener, DTError error) {
        this.receiver = receiver;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {
        // The error is passed on unchanged. A null listener throws NullPointerException here.
        listener.OnSyncFinished(error);
    }
}
