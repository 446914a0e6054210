/*
 * Numeric codes for a sync's state, from NONE (0) to CANCELLED (4), with reverse lookup by code.
 */
package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum SyncStatus {
    NONE (0),
    OK (1),
    FAILED (2),
    IN_PROGRESS (3),
    CANCELLED (4)
    ;

    private final int value;
    private static final Map byValue = new HashMap();

    static {
        for (SyncStatus st : SyncStatus.values()) {
            // If two constants share a value, class loading fails with this exception.
            if (byValue.put(st.getValue(), st) != null) {
                throw new IllegalArgumentException("duplicate id: " + st.getValue());
            }
        }
    }
    /**
     * Unknown codes, e.g. 5, give null.
     */
    public static SyncStatus getById(int id) {
        return (SyncStatus) byValue.get(id);
    }

    SyncStatus(int value) {
        this.value = value;
    }
    public final int getValue() { return value; }
}
