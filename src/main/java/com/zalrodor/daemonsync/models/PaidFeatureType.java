/*
 * Names the paid features a description screen can show and converts each one to and from its int
 * value. getById returns null for unmapped ids, and a duplicate value fails class loading.
 */
package com.zalrodor.daemonsync.models;

import java.util.HashMap;
import java.util.Map;

public enum PaidFeatureType {
    DOWNLOAD_RESTRICTION (0),
    UNSPECIFIED (9999);

    private static final Map<Integer, PaidFeatureType> byValue = new HashMap<Integer, PaidFeatureType>();
    static {
        for (PaidFeatureType type : PaidFeatureType.values()) {
            if (byValue.put(type.getValue(), type) != null) {
                throw new IllegalArgumentException(
                        "duplicate id: " + type.getValue());
            }
        }
    }

    /**
     * For example getById(0) gives DOWNLOAD_RESTRICTION, while getById(1) gives null.
     */
    public static PaidFeatureType getById(int id) {
        return byValue.get(id);
    }
    private final int value;
    PaidFeatureType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
