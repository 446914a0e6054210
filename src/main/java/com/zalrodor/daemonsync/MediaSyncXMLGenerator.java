/*
 * Builds the XML text messages of the sync protocol. Each method creates a DOM document with a
 * single Root element, adds one or two child elements whose attributes carry the values, and
 * serializes the document with a default Transformer into a string. Any exception is printed and
 * turns the result into null. Dates go through Constants.UTCDateTimeFormat, and enum values are
 * written as their getValue() numbers.
 */
package com.zalrodor.daemonsync;

import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.commons.OSType;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.models.MediaSyncFile;

import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MediaSyncXMLGenerator {
    /**
     * Only eCheckMediaFilesList adds content, and any other command type yields an empty Root.
     * from and to are not written. A null filesList throws, which the catch turns into null.
     */
    public static String GenerateXML(eCommandTypes eCommandType, String from, String to, LinkedList filesList){
        String XMLdoc;
        try {
            Document dd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el = dd.createElement("Root");
            dd.appendChild(el);

            Element el1 = null;
            Element el2 = null;

            switch (eCommandType){
                case eCheckMediaFilesList:
                    el1 = dd.createElement("FileList");
                    el.appendChild(el1);

                    if(filesList == null)
                        throw new NullPointerException("filesList cannot be null!");

                    for(Object file : filesList){
                        el2 = dd.createElement("File");
                        el1.appendChild(el2);
                        // Every list entry must be a MediaSyncFile, otherwise the cast fails and
                        // the whole result is null.
                        MediaSyncFile f = (MediaSyncFile)file;
                        el2.setAttribute("absolutepath", f.getAbsolutePath());
                        el2.setAttribute("relativepath", f.getRelativePath());
                        // Both absolute and relative paths are sent, with the date and the numeric
                        // type. For example, a photo of type value 1 gives filetype="1".
                        el2.setAttribute("lastmoddate", Constants.UTCDateTimeFormat.format(f.lastModified()));
                        el2.setAttribute("filetype", String.valueOf(f.getMediaFileType().getValue()));
                    }
                    break;
            }
            // A Transformer with no stylesheet copies the tree unchanged to the writer.
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(dd), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }

    /**
     * The macAddress argument goes into the "marker" attribute, and the thread id is written as
     * decimal text.
     */
    public static String GenerateHandShakeXML(String macAddress, int syncThreadID){
        String XMLdoc;
        try {
            Document dd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el = dd.createElement("Root");
            dd.appendChild(el);

            Element el1 = null;

            el1 = dd.createElement("HandShakeRequest");
            el1.setAttribute("marker", macAddress);
            el1.setAttribute("syncthread", String.valueOf(syncThreadID));

            el.appendChild(el1);
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(dd), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }

    /**
     * os and type carry the enums' numeric values.
     */
    public static String GenerateAuthorizationXml(String deviceName, String macAddress, String pin, int displaySizeHeight, int displaySizeWidth, OSType osType, DeviceType deviceType){
        String XMLdoc;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = doc.createElement("Root");
            doc.appendChild(el1);

            Element el2 = doc.createElement("Device");
            el1.appendChild(el2);

            el2.setAttribute("name", deviceName);
            el2.setAttribute("mac", macAddress);
            el2.setAttribute("os", String.valueOf(osType.getValue()));
            el2.setAttribute("type", String.valueOf(deviceType.getValue()));
            // The display size is sent only when both dimensions are non-zero. For example, 1920x0
            // sends neither attribute.
            if(displaySizeHeight != 0 && displaySizeWidth != 0) {
                el2.setAttribute("displheight", String.valueOf(displaySizeHeight));
                el2.setAttribute("displwidth", String.valueOf(displaySizeWidth));
            }

            // The AuthData element is added only for a non-empty pin, and a null pin makes the
            // result null.
            if(!pin.equals("")) {
                Element el3 = doc.createElement("AuthData");
                el1.appendChild(el3);
                el3.setAttribute("pin", pin);
            }

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(doc), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }

        return XMLdoc;
    }

    /**
     * With a null mediaSyncFile only an empty Root is produced. The TransferInfo and File elements
     * are siblings under Root.
     */
    public static String GenerateSendFileXML(MediaSyncFile mediaSyncFile, String md5Hash){
        String XMLdoc = null;
        try {
            Document doc;
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = doc.createElement("Root");
            doc.appendChild(el1);

            if (mediaSyncFile != null) {
                Element el2 = doc.createElement("TransferInfo");
                el1.appendChild(el2);
                // packetsize carries the file length from getLength and hash carries md5Hash
                // unchanged. lastreceivedbyte carries the offset reached so far.
                el2.setAttribute("packetsize", Long.toString(mediaSyncFile.getLength()) );
                el2.setAttribute("hash", md5Hash);

                Element el3 = doc.createElement("File");
                el1.appendChild(el3);
                el3.setAttribute("relativepath", mediaSyncFile.getRelativePath());
                el3.setAttribute("lastmoddate", Constants.UTCDateTimeFormat.format(mediaSyncFile.lastModified()));
                el3.setAttribute("filetype", String.valueOf(mediaSyncFile.getMediaFileType().getValue()));
                el3.setAttribute("lastreceivedbyte", String.valueOf(mediaSyncFile.getLastReceivedByte()));
            }

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(doc), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        } catch (Exception ex) {
            // XMLdoc stays null after a failure, so this method also returns null on error, like
            // the others.
            ex.printStackTrace();
        }
        return XMLdoc;
    }

    /**
     * date is written as given, with no formatting.
     */
    public static String GenerateTimeStampXML(String date){
        String XMLdoc;
        Document dd;
        try {
            dd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = dd.createElement("Root");
            dd.appendChild(el1);

            Element el2 = dd.createElement("SyncDate");
            el2.setAttribute("date", date);
            el1.appendChild(el2);

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(dd), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }

    /**
     * fileType is written as the raw int and is not checked against MediaFileType.
     */
    public static String GenerateGetMediaFileListXml(String macAddress, int fileType){
        String XMLdoc;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = doc.createElement("Root");
            doc.appendChild(el1);

            Element el2 = doc.createElement("FileListInfo");
            el2.setAttribute("mac", macAddress);
            el2.setAttribute("filetypes", String.valueOf(fileType));
            el1.appendChild(el2);

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(doc), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }

    /**
     * Asks for one file of the owner device. FileExt names the file and the offset reached so far,
     * and the FileScaleType element next to it names the requested scale.
     */
    public static String GenerateGetOneFileXml(String macAddress, MediaFileType fileType, String relativePath, Date lastModDateTime, long lastReceivedByte, FileScaleType fileScaleType){
        String XMLdoc;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = doc.createElement("Root");
            doc.appendChild(el1);

            Element el2 = doc.createElement("FileExt");
            el2.setAttribute("ownermac", macAddress);
            el2.setAttribute("filetype", String.valueOf(fileType.getValue()));
            el2.setAttribute("relativepath", relativePath);
            el2.setAttribute("lastmoddate", Constants.UTCDateTimeFormat.format(lastModDateTime));
            el2.setAttribute("lastreceivedbyte", String.valueOf(lastReceivedByte));
            el1.appendChild(el2);

            Element el3 = doc.createElement("FileScaleType");
            el3.setAttribute("type", String.valueOf(fileScaleType.getValue()));
            el1.appendChild(el3);

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(doc), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }

    /**
     * These three wrappers share GenerateResponseXml. Only the pending-file-intent response adds
     * the second element, and it sends an empty text.
     */
    public static String GenerateStandardResponseXml(int code, String text){
        return GenerateResponseXml(code, text, null, 0);
    }

    /**
     * Example: code 200 with offset 4096 gives a Root holding StandardResponse code="200" text=""
     * followed by PendingFileIntentResponse lastreceivedbyte="4096".
     */
    public static String GeneratePendingFileIntentResponseXml(int code, long lastReceivedByte){
        return GenerateResponseXml(code, "", "PendingFileIntentResponse", lastReceivedByte);
    }

    /**
     * Same shape as the standard response, with info carried in the text attribute.
     */
    public static String GenerateGetPendingFileXml(int code, String info){
        return GenerateResponseXml(code, info, null, 0);
    }

    // A StandardResponse element, and optionally a second one that carries lastreceivedbyte.
    private static String GenerateResponseXml(int code, String text, String extraElement, long lastReceivedByte){
        String XMLdoc;
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element el1 = doc.createElement("Root");
            doc.appendChild(el1);

            Element el2 = doc.createElement("StandardResponse");
            el2.setAttribute("code", String.valueOf(code));
            el2.setAttribute("text", text);
            el1.appendChild(el2);

            // extraElement doubles as the element name, and lastReceivedByte is written only when
            // it is non-null.
            if (extraElement != null) {
                Element el3 = doc.createElement(extraElement);
                el3.setAttribute("lastreceivedbyte", String.valueOf(lastReceivedByte));
                el1.appendChild(el3);
            }

            Transformer tr = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            tr.transform(new DOMSource(doc), new StreamResult(sw));
            XMLdoc = sw.getBuffer().toString();
        }
        catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
        return XMLdoc;
    }
}
