package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum SyncThread {

    BROWSE(0),
    SYNC(1);

    private static final Map<Integer, SyncStatus> byValue = new HashMap<Integer, SyncStatus>();
    static {
        for (SyncStatus type : SyncStatus.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    public static SyncStatus getById(int id) {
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
