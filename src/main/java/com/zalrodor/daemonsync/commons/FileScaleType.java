/*
 * Maps image scale codes 0–2 to constants and back through a map built at class load. A duplicate
 * code fails that load, and getById returns null for codes it lacks.
 */
package com.zalrodor.daemonsync.commons;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enums are already serializable. The explicit clause only states this, and serialization uses the
 * constant name, not its code.
 */
public enum FileScaleType implements Serializable{
	
	SCALE_SMALL (0),
	SCALE_DISPLAYSIZE (1),
	SCALE_FULL (2),
	LastFakeFileScaleType (9999);
	
	private final int value;
	FileScaleType(int value){
		this.value = value;
	}
	private final static Map valueMap;

    static {
        valueMap = new HashMap();
        for (FileScaleType entry : values()) {
            if (valueMap.put(entry.getValue(), entry) != null) {
        	throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static FileScaleType getById(int id) {
        return (FileScaleType) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue() {
	return value;
    }
}
