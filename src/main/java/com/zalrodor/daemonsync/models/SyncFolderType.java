package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum SyncFolderType {
    CAMERA (0),
    VIDEO (1),
    CUSTOM(2)
    ;

    private final int value;
    private static final Map byValue = new HashMap();

    static {
        for (SyncStatus st : SyncStatus.values()) {
            if (byValue.put(st.getValue(), st) != null) {
                throw new IllegalArgumentException("duplicate id: " + st.getValue());
            }
        }
    }
    public static SyncStatus getById(int id) {
        return (SyncStatus) byValue.get(id);
    }

    SyncFolderType(int value) {
        this.value = value;
    }
    public final int getValue() { return value; }
}
