/*
 * Holds one server reply. The raw XML is stored with setXmlResponse, and ProcessError then parses
 * it into text, an error code and, for handshake replies, a protocol version. setError keeps the
 * public IsError flag in step with the error. ThrowError turns the current text and error into a
 * MediaSyncException.
 */
package com.zalrodor.daemonsync.models;

import android.util.Log;

import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandardServerResponse implements Serializable {
    private String text;
    private DTError error;
    public Boolean IsError;
    private int versionMajor;
    private int versionMinor;
    private MediaSyncHeader mediaSyncHeader;

    private String xmlResponse;

    public String getXmlResponse() {
        return xmlResponse;
    }

    public void setXmlResponse(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    public String getText() {
        return text;
    }

    public DTError getError() {
        return error;
    }

    public void setError(DTError error) {
        this.error = error;
        // IsError is true for every code other than DTERR_SUCCESS, including the ERR_NO_RESPONSE
        // set by the constructor.
        this.IsError = this.error != DTError.DTERR_SUCCESS;
    }

    public MediaSyncHeader getMediaSyncHeader() {
        return mediaSyncHeader;
    }

    public void setMediaSyncHeader(byte[] receivedMediaSyncHeader) {
        this.mediaSyncHeader = new MediaSyncHeader(receivedMediaSyncHeader);
    }

    /**
     * Starts as ERR_NO_RESPONSE, so IsError stays true until a parsed reply carries a success
     * code.
     */
    public StandardServerResponse() {
        setError(DTError.ERR_NO_RESPONSE);
    }

    public int getVersionMajor() {
        return versionMajor;
    }

    public int getVersionMinor() {
        return versionMinor;
    }

    /**
     * Needs setXmlResponse first. Any failure, such as null XML, a missing StandardResponse
     * element or a non-numeric code, is only logged, and fields already set by then keep their new
     * values.
     */
    public void ProcessError() {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(xmlResponse));
            Document xmlDoc = db.parse(is);

            NodeList all = xmlDoc.getElementsByTagName("StandardResponse");
            Element temp = (Element) all.item(0);
            text = temp.getAttribute("text");
            setError(DTError.getById(Integer.valueOf(temp.getAttribute("code"))));

            all = xmlDoc.getElementsByTagName("HandShakeResponse");
            temp = (Element) all.item(0);

            // HandShakeResponse is optional; other replies leave both version fields unchanged,
            // which is 0 on a new object.
            if(temp != null)
            {
                versionMajor = Integer.valueOf(temp.getAttribute("versionmajor"));
                versionMinor = Integer.valueOf(temp.getAttribute("versionminor"));
            }


        }catch(Exception ex)
        {
            Log.w("StandardServerResponse", "ProcessError Exception: ", ex);
        }
    }

    /**
     * Always throws, carrying the text and error that were last set.
     */
    public void ThrowError() throws MediaSyncException
    {
        Log.w("MediaSyncInteraction", "Error: " + this.getError() + " " + this.getText());
        throw new MediaSyncException(this.getText(), this.getError());
    }

}
