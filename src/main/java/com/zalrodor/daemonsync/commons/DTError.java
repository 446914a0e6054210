/*
 * Names the numeric error codes and converts them both ways. Each constant carries its int code,
 * and getById turns a received code back into its constant through a reverse map built once at
 * class load.
 */
package com.zalrodor.daemonsync.commons;

import java.util.HashMap;
import java.util.Map;

public enum DTError {
    DTERR_SUCCESS(0),
    DTERR_FAILED(1),
    ERR_NO_RESPONSE(2),
    DTERR_LICENSE(100),
    DTERR_BUSY(101),
    DTERR_NEEDUNLOCKFEATURE(102),
    FSERR_INCORRPATH(1001),
    FSERR_CONFIGFILE(1002),
    FSERR_FILESYSTEM(1003),
    FSERR_SHAISDIFF(1004),
    FSERR_CONNECTION(1005),
    FSERR_FREESPACE(1006),
    FSERR_MOVEFOLDER(1007),
    FSERR_DIRECTORYEXISTS(1008),
    FSERR_RELOCATE(1009),
    FSERR_RESENDFILE(1010),
    FSERR_NOFILEANYMORE(1011),
    FSERR_ACCDENIED(1012),
    FSERR_ISCHILDOFPREV(1013),
    AUTHERR_UNKNOWNDEVICE(2001),
    AUTHERR_BADDEVICENAME(2002),
    AUTHERR_BADPINCODE(2003),
    AUTHERR_BROWSEPROHIBITED(2004),
    AUTHERR_ALREADYCONNECTED(2005),
    OPT_ERROR_PORT(4001),
    OPT_ERROR_SERVER(4003),
    MEDIA_ERR_THUMBNAIL(5000),
    LastFakeDTError(9999);

    private final int value;
    DTError(int value) {
        this.value = value;
    }
    /**
     * Keys are the autoboxed codes, so the int passed to getById boxes to an equal Integer and
     * matches.
     */
    private final static Map valueMap;
    static
    {
        valueMap = new HashMap();
        for (DTError entry : values())
        {
            // put returns the previous entry for a key, so a non-null result means two constants
            // share a code.
            if (valueMap.put(entry.getValue(), entry) != null)
            {
                // Throwing here fails class initialisation, so any later use of this enum throws
                // instead of resolving a code ambiguously.
                throw new IllegalArgumentException("duplicate id: " + entry.getValue());
            }
        }
    }

    public static DTError getById(int id)
    {
        // Returns null for a code with no constant, for example 3, so callers must check the
        // result.
        return (DTError) valueMap.get(id);
    }

    /**
     * @return the value
     */
    public final int getValue()
    {
        return value;
    }
}
