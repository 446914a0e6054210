/*
 * Maps media file kind codes to constants and back through a map built at class load. A duplicate
 * code fails that load, and getById returns null for codes it lacks.
 */
package com.zalrodor.daemonsync.commons;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum MediaFileType implements Serializable{
	
	IMAGE(1),
    SCREENSHOT(2),
    /**
     * Each code is a distinct single bit, so a combined value such as IMAGE|VIDEO = 5 matches no
     * constant and getById(5) returns null.
     */
    VIDEO(4),
    AUDIO(8),
    BOOK(16),
    APPLICATION(32),
    CUSTOM_FOLDER_FILE(64),
	LastFakeMediaFileType (9999);

    private final int value;
    MediaFileType(int value){
	this.value = value;
    }
    private final static Map valueMap;

    static {
        valueMap = new HashMap();
        for (MediaFileType entry : values()) {
            if (valueMap.put(entry.getValue(), entry) != null) {
        	throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static MediaFileType getById(int id) {
        return (MediaFileType) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue() {
	return value;
    }
}
