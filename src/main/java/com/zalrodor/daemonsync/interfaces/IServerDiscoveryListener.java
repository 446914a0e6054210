/*
 * Discovery callbacks: a start signal, one call per server found with its ip, name, uid and port,
 * and a finish carrying a user-cancelled flag.
 */
package com.zalrodor.daemonsync.interfaces;

public interface IServerDiscoveryListener {
    public void OnServerDiscoveryStarted();
    public void OnServerDiscovered(String ip, String name, String uid, int port);
    public void OnServerDiscoveryFinished(boolean userCanceled);
}
