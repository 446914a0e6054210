/*
 * A callback through which an implementer is handed the Intent of a received broadcast.
 */
package com.zalrodor.daemonsync.interfaces;

import android.content.Intent;

public interface IGenericActionListener {
    public void OnGenericBroadCastReceived(Intent intent);
}
