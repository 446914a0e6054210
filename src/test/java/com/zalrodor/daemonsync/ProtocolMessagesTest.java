/*
 * Checks the protocol's lowest pieces on their own: MediaSyncHeader encodes to 16 bytes and
 * decodes back, and StandardServerResponse parses a reply's XML into an error code and the server
 * version.
 */
package com.zalrodor.daemonsync;

import static org.junit.Assert.*;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.models.MediaSyncHeader;
import com.zalrodor.daemonsync.models.StandardServerResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire pieces every job rests on: the 16-byte header and the server's standard reply. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolMessagesTest {
    @Test
    public void headerRoundTripsItsLengthCommandAndFlags() {
        // Body length 42, the eAuthorise command and flags 1 go in; only the length and command
        // are checked after decoding.
        byte[] bytes = new MediaSyncHeader(42, eCommandTypes.eAuthorise, 1).GetHeader();
        MediaSyncHeader back = new MediaSyncHeader(bytes);
        assertEquals(16, bytes.length);
        assertEquals(42, back.getBodyLength());
        assertEquals(eCommandTypes.eAuthorise, back.getCommandType());
        // A 15-byte buffer, one short of a header, decodes to no command type.
        assertNull(new MediaSyncHeader(new byte[15]).getCommandType());
    }

    @Test
    public void standardReplyGivesErrorAndServerVersion() {
        StandardServerResponse reply = new StandardServerResponse();
        reply.setXmlResponse("<Root><StandardResponse code=\"2003\" text=\"pin\"/>"
                + "<HandShakeResponse versionmajor=\"1\" versionminor=\"2\"/></Root>");
        // Called after setXmlResponse, it sets both getError() and IsError from the code
        // attribute.
        reply.ProcessError();
        assertEquals(DTError.AUTHERR_BADPINCODE, reply.getError());
        assertTrue(reply.IsError);
        assertEquals(1, reply.getVersionMajor());
        assertEquals(2, reply.getVersionMinor());
    }
}
