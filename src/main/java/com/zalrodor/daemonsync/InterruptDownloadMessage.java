/*
 * Holds one interrupt flag, static and so shared by every instance. Interrupt sets it, Release
 * clears it and ShouldInterrupt reads it.
 */
package com.zalrodor.daemonsync;

public class InterruptDownloadMessage {
    private static boolean interruptRequested;

    public synchronized void Interrupt(){
        interruptRequested = true;
    }

    public synchronized void Release(){
        interruptRequested = false;
    }

    public synchronized boolean ShouldInterrupt(){
        return interruptRequested;
    }
}
