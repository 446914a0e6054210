/*
 * Maps protocol command codes to named constants and back. The codes fall into ranges: 1000s,
 * 1500s, 2000s, 2100s, 2200s and 3000. getById turns a received code into its constant through a
 * map built once at class load, and that load fails if two constants share a code.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum eCommandTypes {
	
	eFirstCommand (1000),
    eHandShakeRequest (1001),
    eAuthorise (1002),			
    ePing (1003),
    eDiscoveryRequest(1004), 
    eDiscoveryResponse(1005),
    eGetDevices (1500),
    eGetMediaFileList (1501),
    eGetMediaFile (1502),
    eiSCSIGetHTTPOptions (2000),
    eiSCSISetHTTPOptions (2001),
    eiSCSICheckCert (2002),
    eiSCSIGenerateCertRequest (2003),
    eCheckMediaFilesList (2004),
    eRecvMediaFile (2005),
    eSyncIsCompleted (2006),   
    eCountNewFiles (2007), 
    eSetSaves (2100),
    eGetSaves (2101),
    eNoPendingTasks (2200),
    ePendingTaskIntent (2201),
    ePendingFileIntent (2202),
    eSendPendingFile (2203),
    ePendingIntentResponse (2204),
    eStandardResponse (3000),
	/**
	 * 9999 sits apart from all the ranges above, so a new command code must not reuse it or class
	 * loading fails.
	 */
	LastFakeeCommandTypes (9999);
	
	private final int value;  
	  
	eCommandTypes(int value){  
	    this.value = value;  
	}
	
	private final static Map valueMap;

    static {
        valueMap = new HashMap();
        for (eCommandTypes entry : values()) {
            if (valueMap.put(entry.getValue(), entry) != null) {
        	throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static eCommandTypes getById(int id) {
        // Returns null for an unassigned code such as 1006, so a caller dispatching on the result
        // must handle null.
        return (eCommandTypes) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue() {
	return value;
    } 
	
}
