/*
 * Maps the folder kinds camera, video and custom to fixed numeric ids and back. The lookup table
 * is filled once, when the enum class loads.
 */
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
        for (SyncFolderType st : SyncFolderType.values()) {
            if (byValue.put(st.getValue(), st) != null) {
                throw new IllegalArgumentException("duplicate id: " + st.getValue());
            }
        }
    }
    /**
     * Returns null for an id with no constant, e.g. getById(3).
     */
    public static SyncFolderType getById(int id) {
        return (SyncFolderType) byValue.get(id);
    }

    SyncFolderType(int value) {
        this.value = value;
    }
    public final int getValue() { return value; }
}
