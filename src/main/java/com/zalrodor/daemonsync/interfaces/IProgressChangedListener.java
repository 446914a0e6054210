/*
 * Progress callbacks: one asks the implementer to refresh, the other passes a remaining-byte
 * count.
 */
package com.zalrodor.daemonsync.interfaces;

public interface IProgressChangedListener {
    public void RefreshProgress();
    public void ChangeRemainingBytes(int remainingBytes);
}
