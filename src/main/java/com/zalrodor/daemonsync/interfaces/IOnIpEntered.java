/*
 * A callback that hands the implementer one server IP as a string.
 */
package com.zalrodor.daemonsync.interfaces;

public interface IOnIpEntered
{
    public void OnIpEntered(String serverIp);
}
