/*
 * Names which side has sync priority, client or server, and converts each one to and from its int
 * value. The static lookup map throws on a duplicate value, which makes class loading fail.
 */
package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum SyncPriority {

    CLIENT(0),
    SERVER(1);

    private static final Map<Integer, SyncPriority> byValue = new HashMap<Integer, SyncPriority>();
    static {
        for (SyncPriority type : SyncPriority.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    /**
     * Returns null for any id other than 0 or 1.
     */
    public static SyncPriority getById(int id) {
        return byValue.get(id);
    }
    private final int value;
    SyncPriority(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
