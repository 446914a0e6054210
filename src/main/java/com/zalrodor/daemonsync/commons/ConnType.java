/*
 * Names the four connection kinds and converts each one to and from its int value. The static
 * block builds the lookup map and throws on a duplicate value, so loading the class fails.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum ConnType {

    BROWSE(0),
    SYNC(1),
    GUI(2),
    PENDING(3);

    private static final Map<Integer, ConnType> byValue = new HashMap<Integer, ConnType>();
    static {
        for (ConnType type : ConnType.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    /**
     * Unknown ids give null, for example getById(4).
     */
    public static ConnType getById(int id) {
        return byValue.get(id);
    }
    private final int value;
    ConnType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
