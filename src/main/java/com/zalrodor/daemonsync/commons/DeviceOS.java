/*
 * Maps device OS codes to constants and back; getById looks a code up in a map built once at class
 * load, and a duplicate code fails that load.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum DeviceOS {
	
	ANDROID(1),
    IOS(2),
	LastFakeDeviceOS(9999);
	
	private final int value;
	
	DeviceOS(int value){
		this.value = value;
	}
	
	private final static Map valueMap;

    static {
        valueMap = new HashMap();
        for (DeviceOS entry : values()) {
            if (valueMap.put(entry.getValue(), entry) != null) {
        	    throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static DeviceOS getById(int id) {
        // Returns null for an unknown code such as 0, since the map holds only 1, 2 and 9999.
        return (DeviceOS) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue() {
	return value;
    }

}
