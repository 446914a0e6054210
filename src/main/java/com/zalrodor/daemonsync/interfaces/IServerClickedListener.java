/*
 * A callback that hands the implementer the DiscoveredServer that was clicked.
 */
package com.zalrodor.daemonsync.interfaces;

import com.zalrodor.daemonsync.models.DiscoveredServer;

public interface IServerClickedListener {
    public void OnServerClicked(DiscoveredServer server);
}
