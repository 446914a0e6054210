/*
 * A callback that passes a single checked state as a boolean.
 */
package com.zalrodor.daemonsync.interfaces;

public interface ICheckedListener
{
    public void OnChecked(boolean isChecked);
}
