/*
 * Maps device type codes to constants and back; getById looks a code up in a map built once at
 * class load, and a duplicate code fails that load.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum DeviceType {
	
	PHONE(1),
    TABLET(2),
	LastFakeDeviceType(9999);
	
	private final int value;
	
	DeviceType(int value){
		this.value = value;
	}
	
	private final static Map valueMap;

    static {
        valueMap = new HashMap();
        for (DeviceType entry : values()) {
            if (valueMap.put(entry.getValue(), entry) != null) {
        	    throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static DeviceType getById(int id) {
        // Returns null for an unknown code such as 3, since the map holds only 1, 2 and 9999.
        return (DeviceType) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue() {
	return value;
    }

}
