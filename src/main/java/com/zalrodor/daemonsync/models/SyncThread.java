/*
 * Names the two sync thread kinds, browse and sync, and converts each one to and from its int
 * value. A duplicate value throws while the static map is built, which makes class loading fail.
 */
package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum SyncThread {

    BROWSE(0),
    SYNC(1);

    private static final Map<Integer, SyncThread> byValue = new HashMap<Integer, SyncThread>();
    static {
        for (SyncThread type : SyncThread.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    /**
     * getById(1) gives SYNC; any id other than 0 or 1 gives null.
     */
    public static SyncThread getById(int id) {
        return byValue.get(id);
    }
    private final int value;
    SyncThread(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
